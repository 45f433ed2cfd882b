package com.seldetec.up.page.player;

import android.app.Activity;

public class PlayerActivity extends Activity {
}
