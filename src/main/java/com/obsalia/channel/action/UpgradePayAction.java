/*
 * Asks UpgradeOfferRequest for an upgrade offer. On success it wraps the returned JSON in a
 * ProductModel and opens RealPayActivity with the upgrade flag set to true.
 */
package com.obsalia.channel.action;

import android.content.Context;

import com.obsalia.channel.page.RealPayActivity;
import com.seldetec.common.core.Action;
import com.seldetec.common.pay.ProductModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 升级支付
 * com.obsalia.channel.action
 */

public class UpgradePayAction extends Action {

    @Override
    public void invoke(Context context, HashMap<String, String> args) {
        UpgradeOfferRequest.getInstance().request(context, new UpgradeOfferCallback() {
            // On failure the code and throwable are dropped, so no page opens and nothing is
            // shown.
            @Override
            public void onFailure(int code, Throwable throwable) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The JSON is passed straight to ProductModel. The same context given to invoke is
                // used later to start the page, after the request finishes.
                ProductModel model = new ProductModel(jsonObject);
                RealPayActivity.start(context, true, model);
            }
        });
    }
}
