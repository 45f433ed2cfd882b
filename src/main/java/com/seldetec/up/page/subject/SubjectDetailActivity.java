package com.seldetec.up.page.subject;

import android.app.Activity;

public class SubjectDetailActivity extends Activity {
}
