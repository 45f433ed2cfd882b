package com.seldetec.up.page.custom;

import android.os.Bundle;

import com.seldetec.up.R;
import com.seldetec.up.page.TextPageActivity;

/** Shown to a signed-in user who has no custom lessons yet: what a custom plan is. */
public class CustomGuideActivity extends TextPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(getString(R.string.custom_guide_title), getString(R.string.custom_guide_content), null);
        button(R.string.home_ok, null);
    }
}
