package com.seldetec.common.pay;

import android.content.Context;
import android.os.Build;

/** The device line of error reports: maker, model and Android version. */
public class DeviceInfo {
    public static String describe(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
