/*
 * Turns the server's answer for one switch key into a call to onOpen or onClose on the listener.
 */
package com.seldetec.common.pay;

import android.content.Context;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback;

import org.json.JSONObject;

/** Asks the server whether a feature switch is on (answer {"key":..,"value":1}); off on any failure. */
public class SwitchChecker {
    public interface SwitchListener {
        void onOpen();

        void onClose();
    }

    public static void check(Context context, String key, final SwitchListener listener) {
        ApiClient.switchSetting(context, key, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only exactly 1 opens: a missing value reads as 0 and closes, as does 2.
                if (result.optInt("value") == 1) {
                    listener.onOpen();
                } else {
                    listener.onClose();
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                // An HTTP error or a failed request is treated as off.
                listener.onClose();
            }
        });
    }
}
