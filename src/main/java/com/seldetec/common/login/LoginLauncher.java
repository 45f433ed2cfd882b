package com.seldetec.common.login;

import android.app.Activity;
import android.text.TextUtils;

import com.seldetec.common.core.DaProviderHelper;

/**
 * Opens login from a page that waits for nothing: a numeric fromPage is passed on as the request
 * code (LoginNavigator), any other opens login plainly. The two flags are not used by login.
 */
public class LoginLauncher {
    public static void start(Activity activity, String fromPage, boolean forResult, boolean fromPay) {
        if (!TextUtils.isEmpty(fromPage) && TextUtils.isDigitsOnly(fromPage)) {
            LoginNavigator.startForResult(activity, Integer.parseInt(fromPage));
        } else {
            DaProviderHelper.startLoginPage(activity, 0, null);
        }
    }
}
