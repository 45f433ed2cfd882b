package com.seldetec.common;

import com.tvjianshen.tvfit.hz.R;

/** The common module's resource names, as the app R values. */
public final class CommonResources {
    public static final class layout {
        public static final int layout_wkcardview = R.layout.layout_wkcardview;
        public static final int activity_login = R.layout.activity_login;
        public static final int fragment_default_login = R.layout.fragment_default_login;
    }

    public static final class id {
        public static final int cardview_name = R.id.cardview_name;
        public static final int cardview_time = R.id.cardview_time;
        public static final int cardview_lock = R.id.cardview_lock;
        public static final int cardview_corner = R.id.cardview_corner;
        public static final int mask_album = R.id.mask_album;
        public static final int indicator = R.id.indicator;
        public static final int login_layout = R.id.login_layout;
        public static final int wx_login = R.id.wx_login;
        public static final int wx_login_layout = R.id.wx_login_layout;
        public static final int wx_login_desc = R.id.wx_login_desc;
        public static final int qrcode = R.id.qrcode;
        public static final int phone_login = R.id.phone_login;
        public static final int phone_login_layout = R.id.phone_login_layout;
        public static final int num_one = R.id.num_one;
        public static final int scan_code_login = R.id.scan_code_login;
        public static final int scan_code_login_layout = R.id.scan_code_login_layout;
        public static final int app_scan_code = R.id.app_scan_code;
        public static final int title = R.id.title;
    }

    public static final class drawable {
        public static final int mask_album = R.drawable.mask_album;
        public static final int wechat_logo_icn = R.drawable.wechat_logo_icn;
        public static final int no_qrcode = R.drawable.no_qrcode;
    }

    public static final class string {
        public static final int pls_re_input_sms_code = R.string.pls_re_input_sms_code;
        public static final int login_trysee_title = R.string.login_trysee_title;
    }

    public static final class color {
        public static final int login_view_bg = R.color.login_view_bg;
    }
}
