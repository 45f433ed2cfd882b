package com.obsalia.channel.page;

import android.app.Activity;

public class MyActivity extends Activity {
}
