package com.seldetec.common.login;

import android.app.Activity;

import com.seldetec.common.core.DaProviderHelper;

/** Opens login from a page that waits for nothing; fromPage and the two flags are not used by login. */
public class LoginLauncher {
    public static void start(Activity activity, String fromPage, boolean forResult, boolean fromPay) {
        DaProviderHelper.startLoginPage(activity, 0, null);
    }
}
