package com.seldetec.up.page.my;

import android.app.Activity;
import android.os.Bundle;

import com.seldetec.common.core.DaProviderHelper;

/**
 * The launcher: goes through the splash action to the main page, then closes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaProviderHelper.startSplashLogin(this);
        finish();
    }
}
