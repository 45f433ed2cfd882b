package com.seldetec.up.page.game;

import android.os.Bundle;

import com.seldetec.up.R;
import com.seldetec.up.page.TextPageActivity;

/** The lucky wheel offered after a payment when the "lottery" switch is on (/app/zpgame, from_page). */
public class GameZhuanpanActivity extends TextPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(getString(R.string.game_zp_title), null, null);
        button(R.string.home_ok, null);
    }
}
