package com.seldetec.common.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;

/** App version, and freeing memory (clean) or disk (cleanDiskSpace) held by cached pages. */
public class PageCleaner {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Drops the in-memory image cache; only on the main thread (Glide's rule), else nothing. */
    public static void clean(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    /** Deletes everything in the app's cache folders (image disk cache, cached course files). */
    public static void cleanDiskSpace(Context context) {
        delete(context.getCacheDir(), false);
        delete(context.getExternalCacheDir(), false);
    }

    private static void delete(File file, boolean self) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
