/*
 * Shows the signed-in user's nickname and avatar above a list of purchasable packages and forwards
 * the chosen package to the hosting activity. onCreateView binds the views; the host then calls
 * showPackages, which hides the loading layout and builds one focusable tile per product, each
 * tagged with a PayTag. A click passes that tag to the activity if it implements
 * PaySelectListener, and focus changes zoom the tile.
 */
package com.seldetec.common.page;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.leanback.widget.FocusHighlight;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldetec.common.pay.ProductModel;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.widget.FocusAnimatorHelper;

import com.tvjianshen.tvfit.hz.R;

import java.util.List;

public class ThirdPaySelectFragment extends Fragment {





    private LinearLayout payModelSelectLayout;


    private View loadingLayout;
    private ImageView loadingIcon;
    private ImageView userIcon;
    private TextView userName;


    /**
     * Always passes true, so every click on a tagged tile is forwarded.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleSelection(view, true);
        }
    };

    /**
     * Tiles built by showPackages carry a PayTag and get the small zoom; any untagged view using
     * this listener gets the medium zoom.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getTag() != null) {
                FocusAnimatorHelper.getFocusAnimator(v, FocusHighlight.ZOOM_FACTOR_SMALL).animateFocus(hasFocus, false);
            } else {
                FocusAnimatorHelper.getFocusAnimator(v, FocusHighlight.ZOOM_FACTOR_MEDIUM).animateFocus(hasFocus, false);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_third_pay_package, container, false);
        initViews(view);
        return view;
    }



    private void initViews(View root) {

        payModelSelectLayout = root.findViewById(R.id.pay_model_select_layout);

        loadingLayout = root.findViewById(R.id.loading_layout);
        loadingIcon = root.findViewById(R.id.loading_iv);

        userIcon = root.findViewById(R.id.pay_package_user_icon);
        userName = root.findViewById(R.id.pay_package_user_name);

        // A missing nickname yields an empty string from optString, and the guest label is shown
        // instead.
        String name = DeviceUtil.getUserInfo(getActivity()).optString("nickname");
        userName.setText(name.isEmpty() ? getString(R.string.pay_package_guest) : name);
        String avatar = DeviceUtil.getAvatarUrl(getActivity());
        // With no avatar URL the icon keeps whatever the inflated layout gives it.
        if (!avatar.isEmpty()) {
            Glide.with(this).load(avatar).into(userIcon);
        }
    }

    /** Lists the packages, a focusable tile each, tagged so that a click reaches the host. */
    public void showPackages(List<ProductModel> products) {
        // Uses views bound in initViews, so it must be called after onCreateView.
        loadingLayout.setVisibility(View.GONE);
        // Clearing first makes a repeated call replace the list rather than append to it.
        payModelSelectLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (ProductModel product : products) {
            View item = inflater.inflate(R.layout.item_pay_package, payModelSelectLayout, false);
            ((TextView) item.findViewById(R.id.pay_item_name)).setText(product.name);
            ((TextView) item.findViewById(R.id.pay_item_price)).setText(getString(R.string.pay_package_price, product.price));
            ((TextView) item.findViewById(R.id.pay_item_desc)).setText(product.desc);
            item.setTag(new PayTag(product));
            item.setOnClickListener(itemClickListener);
            item.setOnFocusChangeListener(focusListener);
            payModelSelectLayout.addView(item);
        }
        // With an empty list nothing takes focus, and the loading layout stays hidden.
        if (payModelSelectLayout.getChildCount() > 0) {
            payModelSelectLayout.getChildAt(0).requestFocus();
        }
    }






    /**
     * Forwards only when the view has a tag, statisticsAction is true and the host activity
     * implements PaySelectListener; otherwise the click does nothing.
     */
    private void handleSelection(View v, boolean statisticsAction) {
        if ((PayTag) v.getTag() != null && statisticsAction) {
            Activity activity =  getActivity();
            if (activity instanceof PaySelectListener) {
                PayTag tag = (PayTag) v.getTag();

                //回调通知pay view page view 去处理业务
                ((PaySelectListener) activity).onPaySelected(tag);
            }
        }
    }

    //回调通知pay view page view 去处理业务
    public interface PaySelectListener {
        /**
         * Receives the clicked tile's PayTag, whose model is the product passed to showPackages.
         */
        void onPaySelected(PayTag payTag);
    }

    /**
     * Holds the product as the tile's tag, so the host learns which product was picked, and a
     * non-null tag also selects the small focus zoom.
     */
    public static class PayTag {
        public final ProductModel model;

        public PayTag(ProductModel model) {
            this.model = model;
        }
    }
}
