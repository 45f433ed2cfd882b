package com.seldetec.up.page.subject;

import android.app.Activity;

public class SubjectMoreActivity extends Activity {
}
