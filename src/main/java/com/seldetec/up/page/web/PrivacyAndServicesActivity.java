package com.seldetec.up.page.web;

import android.app.Activity;

public class PrivacyAndServicesActivity extends Activity {
}
