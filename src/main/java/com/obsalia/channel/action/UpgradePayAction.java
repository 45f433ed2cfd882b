package com.obsalia.channel.action;

import android.content.Context;

import b3.p_2;

import com.obsalia.channel.page.RealPayActivity;
import com.seldetec.common.core.Action;
import com.seldetec.common.pay.ProductModel;

import java.util.HashMap;

import org.json.JSONObject;

import v2.c_2;

/**
 * 升级支付
 * com.obsalia.channel.action
 */

public class UpgradePayAction extends Action {

    @Override
    public void invoke(Context context, HashMap<String, String> args) {
        // The result arrives through the callback, not on return.
        p_2.a().c(context, new c_2() {
            // Errors are ignored, so nothing opens on failure.
            @Override
            public void a(int i, Throwable throwable) {
            }

            @Override
            public void c(JSONObject jsonObject) {
                // On success the response JSON becomes the pay model passed to RealPayActivity.
                ProductModel model = new ProductModel(jsonObject);
                RealPayActivity.m(context, true, model);
            }
        });
    }
}
