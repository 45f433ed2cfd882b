package com.seldetec.up.page.game;

import android.os.Bundle;

import com.seldetec.common.router.Navigator;
import com.seldetec.up.R;
import com.seldetec.up.common.api.TipsApi;
import com.seldetec.common.api.callback.ApiCallback;
import com.seldetec.up.common.model.HomeTip;
import com.seldetec.up.page.TextPageActivity;

import org.json.JSONObject;

/** The page of a home tip of type 4 (/app/gameguide): the tip's words and image, leading to the buy page. */
public class GameGuideActivity extends TextPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(getString(R.string.game_guide_title), null, null);
        button(R.string.home_buy, new Runnable() {
            public void run() {
                Navigator.toBuy(GameGuideActivity.this, "gameguide");
            }
        });
        TipsApi.requestTips(this, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject tip = result.optJSONObject("homeTips");
                if (tip != null) {
                    HomeTip homeTip = new HomeTip(GameGuideActivity.this, tip);
                    show(homeTip.title, homeTip.content, homeTip.imageUrl);
                }
            }
        });
    }
}
