package com.seldetec.common;

import com.tvjianshen.tvfit.hz.R;

/** The app module's resource names used by common code, as the app R values. */
public final class AppResources {
    public static final class layout {
        public static final int activity_third_pay_package = R.layout.activity_third_pay_package;
    }

    public static final class id {
        public static final int pay_model_select_layout = R.id.pay_model_select_layout;
        public static final int loading_layout = R.id.loading_layout;
        public static final int loading_iv = R.id.loading_iv;
        public static final int pay_package_user_icon = R.id.pay_package_user_icon;
        public static final int pay_package_user_name = R.id.pay_package_user_name;
    }
}
