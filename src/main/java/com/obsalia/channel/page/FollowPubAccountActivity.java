/*
 * Polls the WeChat follow state while the page is resumed. A request is sent on resume, and each
 * answer either shows the returned QR code and posts the next check 2 s later, or, once followed,
 * moves on to refreshUser. Polling is kept going only by the callbacks, and the resumed flag stops
 * it: onPause clears the flag and removes the pending check. refreshUser reloads the user and
 * always closes with ACT_RESULT_REQUEST_SUBSCRIBE, even when that reload fails.
 */
package com.obsalia.channel.page;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qrcode.core.image.util.QrCodeUtils;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.util.DeviceUtil;
import com.tvjianshen.tvfit.hz.R;

import org.json.JSONObject;

/**
 * Follow the WeChat public account (/user/followpub, request 772). The device's
 * follow state is checked every 2 s while shown; once followed, the user is saved again (now a
 * member) and the page answers 772 so the lesson is retried.
 */
public class FollowPubAccountActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so that onPause can remove exactly this pending callback from the handler.
     */
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkFollow();
        }
    };
    private ImageView qrcode;
    /**
     * Read by the async callbacks, so an answer that arrives after onPause neither reschedules nor
     * refreshes.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_pub);
        // from_page is the caller's page, for analytics; the title names the account.
        ((TextView) findViewById(R.id.follow_title)).setText(getString(R.string.follow_pub_title, getString(R.string.follow_pub_default)));
        qrcode = findViewById(R.id.follow_qrcode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Checks at once on every resume rather than waiting 2 s, so a follow made while the page
        // was away shows quickly.
        checkFollow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Removes only a check that is waiting. A request already sent is dropped later by the
        // resumed test in its callback.
        handler.removeCallbacks(check);
    }

    private void checkFollow() {
        ApiClient.getWechatUser(this, new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!resumed) {
                    return;
                }
                // A subscribe value of 1 means followed. A missing value reads as 0, and a null
                // result counts as not followed, so polling goes on.
                if (result != null && result.optInt("subscribe") == 1) {
                    refreshUser();
                    return;
                }
                String url = result == null ? "" : result.optString("code_url");
                // With no code_url the QR view is left as it is, and the poll still continues.
                if (!TextUtils.isEmpty(url)) {
                    QrCodeUtils.showQrCode(FollowPubAccountActivity.this, qrcode, url, R.drawable.wechat_logo_icn);
                }
                // Each answer schedules the next check, which keeps the page at one check every 2
                // s.
                handler.postDelayed(check, 2000);
            }

            @Override
            public void onFailure(int httpCode, Throwable throwable) {
                if (resumed) {
                    handler.postDelayed(check, 2000);
                }
            }
        });
    }

    private void refreshUser() {
        ApiClient.getUserInfo(this, String.valueOf(DeviceUtil.getUserId(this)), new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject result) {
                // An answer carrying a status key is not saved as the user, but the page still
                // closes with the same result.
                if (result != null && !result.has("status")) {
                    DeviceUtil.saveUserInfo(FollowPubAccountActivity.this, result);
                }
                setResult(DaProviderConts.ACT_RESULT_REQUEST_SUBSCRIBE);
                finish();
            }

            @Override
            public void onFailure(int httpCode, Throwable throwable) {
                // Failure answers the same code as success, so the caller retries the lesson
                // either way.
                setResult(DaProviderConts.ACT_RESULT_REQUEST_SUBSCRIBE);
                finish();
            }
        });
    }
}
