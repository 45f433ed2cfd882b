/*
 * Lists the products from ApiClient.getProductList in a ThirdPaySelectFragment placed in the
 * content area. When one is picked, RealPayActivity opens with the chosen model and the source
 * page read once in onCreate. PayFromSplashActivity reuses this flow unchanged.
 */
package com.obsalia.channel.page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.page.ThirdPaySelectFragment;
import com.seldetec.common.pay.ProductModel;
import com.tvjianshen.tvfit.hz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Package choice: lists the products of api/productlist; the chosen one is paid on RealPayActivity.
 */
public class PayPackageActivity extends Activity implements ThirdPaySelectFragment.PaySelectListener {
    private ThirdPaySelectFragment fragment;
    private String fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The source may come under any of three keys, and sourceOf picks the first that is
        // present.
        fromPage = RealPayActivity.sourceOf(getIntent());
        // After recreation the fragment already exists in the content area, so it is reused rather
        // than added twice.
        fragment = (ThirdPaySelectFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new ThirdPaySelectFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
        ApiClient.getProductList(this, new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null answer or a missing products array gives an empty list, which still goes
                // to the fragment.
                JSONArray array = data == null ? null : data.optJSONArray("products");
                List<ProductModel> products = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    // Each array entry becomes a ProductModel; an entry that is not an object
                    // gives optJSONObject's null.
                    products.add(new ProductModel(array.optJSONObject(i)));
                }
                // An answer that arrives after the page starts finishing is dropped instead of
                // updating the fragment.
                if (!isFinishing()) {
                    fragment.showPackages(products);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                // On failure only a toast appears, and the fragment keeps whatever it showed
                // before.
                Toast.makeText(PayPackageActivity.this, R.string.pay_package_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPaySelected(ThirdPaySelectFragment.PayTag payTag) {
        // Each pick is a plain purchase (isUpdateVip false). The source always goes on under
        // from_page.
        startActivity(RealPayActivity.intent(this, false, payTag.model).putExtra("from_page", fromPage));
    }
}
