package com.obsalia.channel.page;

import android.content.Intent;
import android.widget.Toast;

import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.page.LoginActivity;
import com.seldetec.common.page.PageTracker;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.up.analytics.AnalyticsManager;
import com.tvjianshen.tvfit.hz.R;

import org.json.JSONObject;

/**
 * The /user/login page: LoginFragment's tabs; a completed login is saved and answered by from_page
 * (a source, "777", or the request code that LoginAction passes on).
 */
public class NewLoginActivity extends LoginActivity implements PageTracker {

    @Override
    public void onPageEvent(String key) {
        AnalyticsManager.getInstance().onPageStart(this, key);
    }

    @Override
    public void onPageEventWithArg(String key, String arg) {
        AnalyticsManager.getInstance().trackEvent(key, arg);
    }

    @Override
    public void onPageEventEnd(String key) {
        AnalyticsManager.getInstance().onPageEnd(this, key);
    }

    /**
     * The activated user: 517 closes, 516 opens the buy page, 518 answers 770 (custom plan), 519
     * answers 771 (players), a VIP 769; otherwise the buy page (the carried pay model's page if
     * any) for 800, which LoginActivity turns into 101.
     */
    @Override
    public void onJsonEvent(JSONObject json) {
        DeviceUtil.saveUserInfo(this, json);
        String fromPage = getIntent().getStringExtra("from_page");
        if (String.valueOf(DaProviderConts.ACT_PAGE_ZHUANPAN_GAME).equals(fromPage)) {
            finish();
        } else if (String.valueOf(DaProviderConts.ACT_PAGE_TIPS).equals(fromPage)) {
            startActivityForResult(new Intent(this, PayPackageActivity.class), 800);
            AnalyticsManager.getInstance().trackEvent("wechat_login_succeed", "tips");
        } else if (String.valueOf(DaProviderConts.ACT_PAGE_DINGZHI).equals(fromPage)
                || String.valueOf(DaProviderConts.ACT_PAGE_PLAYER).equals(fromPage)) {
            setResult(String.valueOf(DaProviderConts.ACT_PAGE_DINGZHI).equals(fromPage)
                    ? DaProviderConts.ACT_RESULT_JUMP_DINGZHI : DaProviderConts.ACT_RESULT_JUMP_RECOMMEND);
            finish();
        } else if (DeviceUtil.isVip(this) && !getIntent().hasExtra("OBJ_PAY_MODEL")) {
            Toast.makeText(this, R.string.migu_login_success, Toast.LENGTH_SHORT).show();
            setResult(769);
            finish();
            AnalyticsManager.getInstance().trackEvent("wechat_login_succeed", "pay");
        } else {
            // The extras (from_page, IS_UPDATE_VIP, OBJ_PAY_MODEL) go on to the buy page.
            Intent intent = new Intent(this, getIntent().hasExtra("OBJ_PAY_MODEL")
                    ? RealPayActivity.class : PayPackageActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("from_login_page", "login_page");
            startActivityForResult(intent, 800);
            AnalyticsManager.getInstance().trackEvent("wechat_login_succeed", "no_pay");
        }
    }
}
