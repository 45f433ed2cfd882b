package com.seldetec.up.page;

import android.app.Activity;

public class InfoActivity extends Activity {
}
