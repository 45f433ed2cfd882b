package com.obsalia.channel.action;

import org.json.JSONObject;

/**
 * Answer of the upgrade offer request (UpgradeOfferRequest): onSuccess with the offered product,
 * onFailure on failure.
 */
public interface UpgradeOfferCallback {
    void onFailure(int code, Throwable throwable);

    void onSuccess(JSONObject product);
}
