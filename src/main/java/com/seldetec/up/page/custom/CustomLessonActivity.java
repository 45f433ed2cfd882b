package com.seldetec.up.page.custom;

import android.app.Activity;

public class CustomLessonActivity extends Activity {
}
