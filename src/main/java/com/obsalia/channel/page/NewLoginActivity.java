package com.obsalia.channel.page;

import android.app.Activity;

public class NewLoginActivity extends Activity {
}
