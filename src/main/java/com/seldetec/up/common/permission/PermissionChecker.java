package com.seldetec.up.common.permission;

import android.content.Context;

import com.seldetec.common.util.DeviceUtil;

/** What the signed-in user may open, read from the saved user state. */
public class PermissionChecker {
    public static boolean isUserLoggedIn(Context context) {
        return DeviceUtil.isLoggedIn(context);
    }

    public static boolean isVip(Context context) {
        return DeviceUtil.isVip(context);
    }

    public static boolean isMember(Context context) {
        return DeviceUtil.isMember(context);
    }

    public static int getTestResult(Context context) {
        return DeviceUtil.getTestResult(context);
    }
}
