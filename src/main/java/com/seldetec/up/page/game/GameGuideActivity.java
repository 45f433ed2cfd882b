package com.seldetec.up.page.game;

import android.app.Activity;

public class GameGuideActivity extends Activity {
}
