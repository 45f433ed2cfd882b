/*
 * Turns one ProductModel into a PaymentRequest and hands it to PaySettings.startPay, with this
 * activity as the order listener. Before that it sets the app id, secret and titles from
 * resources. The titles depend on the IS_UPDATE_VIP extra. The custom data carries the product,
 * user, upgrade flag and source page. onResult closes the activity, setting RESULT_OK only for a
 * success.
 */
package com.obsalia.channel.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvevio.pay.PaySettings;
import com.ixvevio.pay.PaymentRequest;
import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.pay.ProductModel;
import com.seldetec.common.util.DeviceUtil;
import com.tvjianshen.tvfit.hz.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays one product (OBJ_PAY_MODEL) through the pay SDK's QR pay page, and closes with its result.
 */
public class RealPayActivity extends Activity implements PaySettings.OrderListener {

    public static void start(Context context, boolean isUpdateVip, ProductModel model) {
        Intent intent = intent(context, isUpdateVip, model);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static Intent intent(Context context, boolean isUpdateVip, ProductModel model) {
        return new Intent(context, RealPayActivity.class)
                .putExtra(DaProviderConts.IS_UPDATE_VIP, isUpdateVip)
                .putExtra("OBJ_PAY_MODEL", model);
    }

    /** The source page under the keys the callers use: from_page, FROM_PAGE, from_login_page. */
    static String sourceOf(Intent intent) {
        // Keys are tried in order and the first non-null value wins. For example, with FROM_PAGE
        // "5" and from_login_page "login_page" but no from_page, the result is "5".
        for (String key : new String[]{DaProviderConts.ARG_FROM_PAGE, DaProviderConts.RENEW_FROM_PAGE, "from_login_page"}) {
            if (intent.getStringExtra(key) != null) {
                return intent.getStringExtra(key);
            }
        }
        // With none of the keys present the source is "", so the custom data still has a from_page
        // value.
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProductModel model = getIntent().getParcelableExtra("OBJ_PAY_MODEL");
        // Closes both without a model and when recreated. The order was already started on the
        // first create, so a recreated activity does not start a second pay.
        if (model == null || savedInstanceState != null) {
            finish();
            return;
        }
        boolean upgrade = getIntent().getBooleanExtra(DaProviderConts.IS_UPDATE_VIP, false);
        // The settings are static and shared, so they are set again on every pay before startPay
        // reads them.
        PaySettings.setApp(getString(R.string.pay_app_id), getString(R.string.pay_app_secret));
        PaySettings.setTitles(getString(upgrade ? R.string.pay_title_upgrade : R.string.pay_title), getString(R.string.pay_subtitle));
        PaymentRequest request = new PaymentRequest(model.name, model.getPrice());
        try {
            // If building the JSON throws, the exception is ignored and the request goes out
            // without custom data.
            request.setCustomData(new JSONObject().put("product_id", model.productId)
                    .put("uid", DeviceUtil.getUserId(this)).put("upgrade", upgrade).put("from_page", sourceOf(getIntent())));
        } catch (JSONException ignored) {
        }
        PaySettings.startPay(this, request, this);
    }

    @Override
    public void onResult(int result, PaymentRequest request) {
        // Any other result, including a cancel, leaves the default RESULT_CANCELED.
        if (result == PaySettings.RESULT_SUCCESS) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
