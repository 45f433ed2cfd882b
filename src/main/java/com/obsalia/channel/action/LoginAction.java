/*
 * Opens NewLoginActivity with the product model JSON from the args. Without a request code it is a
 * plain start. With one, the decimal string is parsed and used for startActivityForResult, so the
 * caller gets the result back.
 */
package com.obsalia.channel.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obsalia.channel.page.NewLoginActivity;
import com.seldetec.common.core.Action;
import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.pay.ProductModel;

import java.util.HashMap;

/**
 * 跳转到登录
 * com.obsalia.channel.action
 */

public class LoginAction extends Action {

    @Override
    public void invoke(Context context, HashMap<String, String> args) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        // A Context that is not an Activity has no task of its own, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK to start.
        boolean bActivity = context instanceof Activity;
        if (!bActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        final String fromPage = args.get(DaProviderConts.ACT_REQUEST_CODE);
        String productModelJsonStr = args.get(DaProviderConts.QR_PAY_PRODUCT_MODEL);
        ProductModel.putExtra(intent, productModelJsonStr);
        // A missing or empty code gives a plain start.
        if (TextUtils.isEmpty(fromPage)) {
            context.startActivity(intent);
        } else {
            // The code must be a decimal integer string, or parseInt throws NumberFormatException;
            // "768" becomes 768.
            int requestCode = Integer.parseInt(fromPage);
            // With a code and a non-Activity context nothing is started, because
            // startActivityForResult needs an Activity.
            if (bActivity) {
                Activity activity = (Activity) context;
                // The login page also gets the same decimal string under ARG_FROM_PAGE.
                intent.putExtra(DaProviderConts.ARG_FROM_PAGE, fromPage);
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
