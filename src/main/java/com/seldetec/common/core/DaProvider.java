package com.seldetec.common.core;

/**
 * 常量提供
 * com.seldetec.common.core
 */

public class DaProvider {
    /**
     * 第三方模块
     */
    public static final String PROVIDER_THIRD = "provider_third";
    /**
     * 主页模块
     */
    public static final String PROVIDER_MAIN = "provider_main";
    /**
     * 其他功能模块
     */
    public static final String PROVIDER_OTHER = "provider_other";

    /**
     * 第三方模块
     */
    public class third {
        /**
         * 启动登陆页面
         * args参数:请求码
         */
        public static final String ACTION_LOGON = "action_login";
        /**
         * 启动注册页面
         * args参数列表:
         * 1、SIGN_FROM_PAGE 过渡页名称
         * 2、SIGN_NEED_CHECK_VIDEO_NEABLED 是否需要检测码流
         * 3、SIGN_BACK_TO_MAINACTIVITY 是否回到主页
         */
        public static final String ACTION_SIGNUP = "action_sign_up";
        /**
         * 个人中心页面
         */
        public static final String ACTION_PERSONAL_CENTER = "action_personal_center";
        /**
         * 闪屏功能(到底)
         */
        public static final String ACTION_SPLASH = "action_splash";
        /**
         * 多渠道统计
         */
        public static final String ACTION_STAT = "action_stat";
        /**
         * 到期背投页面(跳转套餐选择)
         * args:{
         * FROM_PAGE
         * <p>
         * OVER_TIME
         * 请求码
         * }
         */
        public static final String ACTION_PAY = "action_pay";

        /**
         * 会员套餐
         * args:{
         * QR_PAY_PRODUCT_MODEL
         * <p>
         * IS_UPDATE_VIP
         * }
         */
        public static final String ACTION_VIP_MEAL = "action_vip_meal";

        /**
         * 升级过渡活动
         */
        public static final String ACTION_UPGRDE_PAY = "action_upgrade_pay";

        /**
         * 需要输入邀请码
         */
        public static final String ACTION_NEEW_ENTER_CODE = "action_need_enter_code";
    }

    /**
     * 主页模块
     */
    public class main {
        /**
         * 启动主页面
         */
        public static final String ACTION_MAIN = "action_main";
        /**
         * 启动详情页面
         */
        public static final String ACTION_DETAILS = "action_details";

        /**
         * 转盘游戏页面
         */
        public static final String ACTION_ZP_GAME = "action_zp_game";
    }

    /**
     * 其它功能模块
     */
    public class other {
        /**
         * 更新功能
         */
        public static final String ACTION_UPDATE = "action_update";
        /**
         * 检查更新
         */
        public static final String ACTION_UPDATE_CHECK = "action_update_check";
    }
}
