package com.obsalia.channel.action;

import android.content.Context;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;

import org.json.JSONObject;

/**
 * Requests the upgrade offer (the product a VIP can upgrade to).
 */
public class UpgradeOfferRequest {
    private static final UpgradeOfferRequest instance = new UpgradeOfferRequest();

    public static UpgradeOfferRequest getInstance() {
        return instance;
    }

    public void request(Context context, final UpgradeOfferCallback callback) {
        ApiClient.getHighProduct(context, new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject data) {
                // A user answer that carries a non-zero status (e.g. 401 while logged out) is a failure.
                int status = data.optInt("status");
                if (status != 0) {
                    callback.onFailure(status, null);
                    return;
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                callback.onFailure(code, throwable);
            }
        });
    }
}
