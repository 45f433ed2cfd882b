/*
 * Shows a WeChat login QR code fetched from the server, then polls the server until the scan is
 * activated and sends the user on according to where login was opened from. onCreate calls
 * loadQrCode; on success the code is drawn and scheduleLoginCheck queues message 273 two seconds
 * later. LoginHandler answers that message with getWxUser and either reschedules or acts on the
 * login. Polling runs only while the page is visible: onPause drops the queued message and
 * onResume requeues it once a code is shown. A return from PayPackageActivity (request 800) closes
 * this page with a refresh result.
 */
package com.obsalia.channel.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obsalia.channel.log.LogUtil;
import com.qrcode.core.image.util.QrCodeUtils;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.router.Navigator;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.util.WeakHandler;
import com.seldetec.up.analytics.AnalyticsManager;
import com.tvjianshen.tvfit.hz.R;

import org.json.JSONObject;

public class WxLoginActivity extends Activity implements View.OnClickListener {


    private ImageView qrCodeView;
    private String fromPage;
    /**
     * Set in onResume and cleared in onPause; a poll reply that arrives while this is false is
     * dropped without rescheduling, so polling stops until onResume.
     */
    private boolean visible;
    /**
     * True only once a real code has been drawn, so onResume never starts polling behind the
     * no_qrcode placeholder.
     */
    private boolean qrCodeShown;

    /**
     * handleMessage reads the activity through the handler's reference and skips the message when
     * it is null.
     */
    private LoginHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxlogin);
        qrCodeView = findViewById(R.id.weixin_login_rq_code);
        // May be null; later compared with DaProviderConts page ids turned into strings to pick
        // what a successful login leads to.
        fromPage = getIntent().getStringExtra("from_page");
        handler = new LoginHandler(this);

        loadQrCode();

        findViewById(R.id.txt_privacy).setOnClickListener(this);
        View servicesView = findViewById(R.id.txt_services);
        servicesView.setOnClickListener(this);
        servicesView.requestFocus();

        if (!TextUtils.isEmpty(fromPage)) {
            AnalyticsManager.getInstance().trackEvent("LOGIN_PAGE_WITH_SOURCE", fromPage);
        }
        AnalyticsManager.getInstance().trackEvent("PAGE_LOGIN");
    }

    private void loadQrCode() {
        ApiClient.getWxLogin(this, new ApiCallback2() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                showDefaultQrCode();
                AnalyticsManager.getInstance().trackEvent("wechat_login_wqcode_get", "interface_failure");
            }

            @Override
            public void onSuccess(JSONObject response) {
                String qrUrl = response.optString("code_url");
                LogUtil.log("initWechatLogin ：" + response);
                // optString gives an empty string for a missing code_url, so a missing key is
                // handled as a failed fetch.
                if (!TextUtils.isEmpty(qrUrl)) {

                    QrCodeUtils.showQrCode(WxLoginActivity.this, qrCodeView, qrUrl, R.drawable.wechat_logo_icn);
                    // Set before scheduling so that onResume can restart polling after a pause.
                    qrCodeShown = true;
                    scheduleLoginCheck();
                    AnalyticsManager.getInstance().trackEvent("wechat_login_wqcode_get", "success");
                } else {
                    showDefaultQrCode();
                    AnalyticsManager.getInstance().trackEvent("wechat_login_wqcode_get", "failure");
                }
            }
        });
    }

    private void showDefaultQrCode() {
        qrCodeView.setImageResource(R.drawable.no_qrcode);
    }

    /**
     * Removing any queued 273 first keeps at most one poll message pending, so calls from
     * onResume, failures and inactive replies restart the two-second wait instead of stacking
     * polls.
     */
    private void scheduleLoginCheck() {
        if (handler != null) {
            LogUtil.log("checkWechatLogin");
            handler.removeMessages(273);
            handler.sendEmptyMessageDelayed(273, 2 * 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_privacy:
                Navigator.toServicesPrivacy(this, "kye_type_pricacy");
                break;
            case R.id.txt_services:
                Navigator.toServicesPrivacy(this, "key_type_pricacy");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result PayPackageActivity returns, this page reports
        // RENEW_RESULT_CODE_NEED_REFRESH and closes.
        if(requestCode==800) {
            setResult(DaProviderConts.RENEW_RESULT_CODE_NEED_REFRESH);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onPageStart(this, "PAGE_LOGIN");
        visible = true;
        if (qrCodeShown) {
            scheduleLoginCheck();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(this, "PAGE_LOGIN");
        visible = false;
        // Cancelling the queued poll here is what stops polling while hidden; a request already in
        // flight is ignored through visible.
        if (handler != null) {
            handler.removeMessages(273);
        }
    }

    // Polls the server until the scanned QR code login is activated.
    public static class LoginHandler extends WeakHandler<WxLoginActivity> {

        public LoginHandler(WxLoginActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null here means the activity is gone, and the message is dropped with no further
            // polling.
            final WxLoginActivity activity = this.reference.get();
            if (activity != null && 273 == msg.what) {
                ApiClient.getWxUser(activity, new ApiCallback2() {
                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        // A network failure retries after the same two-second delay, with no limit
                        // on attempts.
                        activity.scheduleLoginCheck();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (activity.visible) {
                            int activated = response.optInt("activate");
                            LogUtil.log("checkWechatLogin :" + response.toString());

                            // Any activate value other than 1, including a missing field for which
                            // optInt returns 0, counts as not yet scanned and polls again.
                            if (activated == 1) {
                                DeviceUtil.saveUserInfo(activity, response);

                                // Branches are tried in order and the first match wins: with
                                // from_page equal to the tips page id the package page opens with
                                // request 800 whether or not the user is VIP; VIP status decides
                                // only when from_page matches none of the three ids.
                                if (String.valueOf(DaProviderConts.ACT_PAGE_ZHUANPAN_GAME).equals(activity.fromPage)) {
                                    activity.finish();
                                }else if (String.valueOf(DaProviderConts.ACT_PAGE_TIPS).equals(activity.fromPage)) {
                                    Intent intent = new Intent(activity, PayPackageActivity.class);
                                    activity.startActivityForResult(intent, 800);
                                    AnalyticsManager.getInstance().trackEvent("wechat_login_succeed", "tips");
                                }else if (String.valueOf(DaProviderConts.ACT_PAGE_PLAYER).equals(activity.fromPage)) {
                                    activity.setResult(DaProviderConts.ACT_RESULT_JUMP_RECOMMEND);
                                    activity.finish();
                                }else if (DeviceUtil.isVip(activity)) {
                                    Toast.makeText(activity,R.string.migu_login_success, Toast.LENGTH_SHORT).show();
                                    activity.setResult(769);
                                    activity.finish();
                                    AnalyticsManager.getInstance().trackEvent("wechat_login_succeed", "pay");
                                } else {
                                    Intent intent = new Intent(activity, PayPackageActivity.class);
                                    intent.putExtra("from_login_page", "login_page");
                                    activity.startActivityForResult(intent, 800);
                                    AnalyticsManager.getInstance().trackEvent("wechat_login_succeed", "no_pay");
                                }
                            } else {
                                activity.scheduleLoginCheck();
                            }
                        }
                    }
                });
            }
        }
    }
}
