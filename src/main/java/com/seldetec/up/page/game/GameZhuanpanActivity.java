package com.seldetec.up.page.game;

import android.app.Activity;

public class GameZhuanpanActivity extends Activity {
}
