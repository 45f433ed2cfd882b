package com.tvjianshen.tvfit.hz;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The Robolectric host's Application (Robolectric picks "Test" + the manifest's class): a device starts one
 * Application per process, Robolectric one per test in the same JVM, so ARouter's process-wide state is cleared
 * first and the App joins it to this test's Application.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            for (Class<?> type : new Class<?>[] {ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                Field hasInit = type.getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.setBoolean(null, false);
            }
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
