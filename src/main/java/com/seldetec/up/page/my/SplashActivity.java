package com.seldetec.up.page.my;

import android.app.Activity;

public class SplashActivity extends Activity {
}
