package com.seldetec.up.page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.widget.PhoneNumLayout;
import com.tvjianshen.tvfit.hz.R;

import org.json.JSONObject;

/** Binds a phone number to the signed-in user (/app/bindphone), with the SMS code it was sent. */
public class VipBindPhoneActivity extends Activity implements PhoneNumLayout.SmsCodeCallback {
    private PhoneNumLayout phoneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        phoneLayout = findViewById(R.id.bind_phone_layout);
        phoneLayout.setSmsCodeCallback(this);
    }

    @Override
    public void onSmsCode(String phone, String smsCode) {
        ApiClient.smsBind(this, phone, smsCode, new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject result) {
                if (isFinishing() || result == null) {
                    return;
                }
                // An answer with "status" is a refusal; otherwise it is the user, now with the phone.
                if (result.has("status")) {
                    phoneLayout.showTip(getString(R.string.pls_re_input_sms_code));
                    Toast.makeText(VipBindPhoneActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceUtil.saveUserInfo(VipBindPhoneActivity.this, result);
                    Toast.makeText(VipBindPhoneActivity.this, R.string.bind_phone_done, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(int httpCode, Throwable throwable) {
                phoneLayout.showTip(getString(R.string.pls_re_input_sms_code));
            }
        });
    }
}
