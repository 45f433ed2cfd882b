/*
 * Drives phone login entry from an on-screen keypad. The constructor inflates the layout and sends
 * every keypad key and the get-code button to onClick. onClick edits the two text views in place,
 * and the views are the only store of what has been entered. A get-code click sends the number
 * through ApiClient and reports the result with showTip. OK passes the number and the code to the
 * callback set by setSmsCodeCallback.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.tvjianshen.tvfit.hz.R;

import org.json.JSONObject;

/**
 * Phone number and SMS code entry with an on-screen keypad. Digits fill the 11-digit number, then
 * the code; "get code" asks the server to send a code (smsLogin without vcode), OK hands both on.
 */
public class PhoneNumLayout extends LinearLayout implements View.OnClickListener {
    public interface SmsCodeCallback {
        void onSmsCode(String phone, String smsCode);
    }

    private static final int PHONE_LEN = 11, CODE_LEN = 6;
    private final TextView phoneView, codeView, tipView;
    private SmsCodeCallback smsCodeCallback;

    public PhoneNumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_phone_num, this, true);
        phoneView = findViewById(R.id.phone_num);
        codeView = findViewById(R.id.sms_code);
        tipView = findViewById(R.id.phone_tip);
        findViewById(R.id.get_sms_code).setOnClickListener(this);
        ViewGroup keypad = findViewById(R.id.num_keypad);
        // Each child of the keypad is cast to a row ViewGroup, and every key in every row gets
        // this layout as its click listener.
        for (int i = 0; i < keypad.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keypad.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setOnClickListener(this);
            }
        }
    }

    public void setSmsCodeCallback(SmsCodeCallback callback) {
        smsCodeCallback = callback;
    }

    public void showTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both strings are read fresh from the views, so each delete or append acts on exactly
        // what is shown.
        String phone = phoneView.getText().toString(), code = codeView.getText().toString();
        int id = v.getId();
        // Delete trims the code first and touches the number only once the code is empty, which
        // undoes entry in reverse order.
        if (id == R.id.num_del) {
            if (code.length() > 0) {
                codeView.setText(code.substring(0, code.length() - 1));
            } else if (phone.length() > 0) {
                phoneView.setText(phone.substring(0, phone.length() - 1));
            }
        } else if (id == R.id.get_sms_code) {
            // No request is sent unless the number has exactly 11 digits.
            if (phone.length() != PHONE_LEN) {
                showTip(getResources().getString(R.string.login_bad_phone));
                return;
            }
            ApiClient.smsLogin(getContext(), phone, null, new ApiCallback2() {
                @Override
                public void onSuccess(JSONObject result) {
                    String msg = result == null ? "" : result.optString("msg");
                    showTip(msg.isEmpty() ? getResources().getString(R.string.login_code_sent) : msg);
                }

                @Override
                public void onFailure(int httpCode, Throwable throwable) {
                    showTip(getResources().getString(R.string.login_code_failed));
                }
            });
        } else if (id == R.id.num_ok) {
            // OK does nothing unless the number is full, some code has been entered and a callback
            // has been registered.
            if (phone.length() == PHONE_LEN && code.length() > 0 && smsCodeCallback != null) {
                smsCodeCallback.onSmsCode(phone, code);
            }
        } else if (v instanceof TextView) {
            if (phone.length() < PHONE_LEN) {
                phoneView.append(((TextView) v).getText());
            } else if (code.length() < CODE_LEN) {
                codeView.append(((TextView) v).getText());
            }
        }
    }
}
