/*
 * Opens RealPayActivity and copies the args it reads into intent extras: the source page, whether
 * this is a VIP upgrade, and the product model JSON.
 */
package com.obsalia.channel.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obsalia.channel.page.RealPayActivity;
import com.seldetec.common.core.Action;
import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.pay.ProductModel;

import java.util.HashMap;

/**
 * 扫码购买
 * com.obsalia.channel.action
 */

public class QrPayAction extends Action {

    @Override
    public void invoke(Context context, HashMap<String, String> args) {
        Intent intent = new Intent(context, RealPayActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The source page is copied as-is. A missing key still puts a null String extra.
        String fromPage = args.get(DaProviderConts.RENEW_FROM_PAGE);
        String isUpdateVip=args.get(DaProviderConts.IS_UPDATE_VIP);
        intent.putExtra(DaProviderConts.RENEW_FROM_PAGE, fromPage);
        // A missing or empty flag adds no extra, so the reader's default applies. Otherwise the
        // flag is true only for the exact, case-sensitive string "true", which is the form
        // String.valueOf(true) gives.
        if (!TextUtils.isEmpty(isUpdateVip)) {
            intent.putExtra(DaProviderConts.IS_UPDATE_VIP, isUpdateVip.equals("true"));
        }
        String productModelJsonStr = args.get(DaProviderConts.QR_PAY_PRODUCT_MODEL);
        // A missing model or a JSON error (logged) still opens the pay page without the model.
        ProductModel.putExtra(intent, productModelJsonStr);
        context.startActivity(intent);
    }
}
