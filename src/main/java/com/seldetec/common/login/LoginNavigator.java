package com.seldetec.common.login;

import android.app.Activity;

import com.seldetec.common.core.DaProviderHelper;

/** Opens login for a result; the request code travels as from_page (LoginAction). */
public class LoginNavigator {
    public static void startForResult(Activity activity, int requestCode) {
        DaProviderHelper.startLoginPage(activity, requestCode);
    }
}
