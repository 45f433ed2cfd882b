/*
 * Holds the shared int request/result codes and string keys used when args maps and intent extras
 * pass between router actions and pages. Senders and readers look up the same constant, so
 * changing a value here changes it on both sides. Int codes go to startActivityForResult and
 * result handling. String keys name entries in the String-to-String args maps, so every value in
 * them travels as text.
 */
package com.seldetec.common.core;

/**
 * com.seldetec.common.core
 */

public class DaProviderConts {
    /**
     * 登陆请求码
     */
    public static final int ACT_RESULT_LOGIN = 0x300;

    /**
     * 点击播放回调码
     */
    public static final int ACT_RESULT_JUMP_DETAIL = 0x301;
    public static final int ACT_RESULT_JUMP_DINGZHI = 0x302;
    /**
     * 首页推荐
     */
    public static final int ACT_RESULT_JUMP_RECOMMEND = 0x303;

    public static final int ACT_REAL_PAY_SUBSCRIBE = 0x307;
    public static final String ACT_PAGE_REAL_PAY = "splash";
    /**
     * 闪屏页
     */
    public static final int ACT_PAGE_SPLASH = 0x200;
    /**
     * 详情页
     */
    public static final int ACT_PAGE_DETAILS = 0x201;

    /**
     * 来源页面
     */
    public static final String ARG_FROM_PAGE = "from_page";
    /**
     * 个人中心
     */
    public static final int ACT_PAGE_PERCENTER = 0x202;
    /**
     * 个人中心输入邀请码
     */
    public static final int ACT_PAGE_PERCENTER_TO_ENTER_CODE = 0x203;
    /**
     * 新手锦囊
     */
    public static final int ACT_PAGE_TIPS = 0x204;
    /**
     * 转盘游戏
     */
    public static final int ACT_PAGE_ZHUANPAN_GAME = 0x205;
    /**
     * 定制页面
     */
    public static final int ACT_PAGE_DINGZHI = 0x206;
    /**
     * 播放页面
     */
    public static final int ACT_PAGE_PLAYER = 0x207;

    /**
     * 专题页面
     */
    public static final int ACT_PAGE_SUBJECT_DETAIL = 0x306;

    /**
     * 详情页参数
     */
    public static final String DET_LESSON_ID = "det_lesson_id";
    /**
     * DaProviderHelper.startMovieDetailsPage fills these keys, and DET_DURATION takes its random
     * parameter. Values arrive as strings, so a reader needing numbers must parse them.
     */
    public static final String DET_DURATION = "det_duration";
    public static final String DET_IS_LOCKED = "det_is_Locked";
    public static final String DET_PIC = "det_pic";
    public static final String DET_CALORIE = "det_calorie";
    /**
     * 退出弹窗来源
     */
    public static final String BACK_DIALOG = "back_dialog";
    public static final String ARG_SCHEME = "arg_scheme";
    /**
     * 登录
     */
    public static final String ACT_REQUEST_CODE = "act_request_code";
    public static final String ARG_APIHOST = "arg_apihost";
    /**
     * LoginAction and QrPayAction read the product model JSON under this key. startRealPayActivity
     * and the three-argument startLoginPage write it.
     */
    public static final String QR_PAY_PRODUCT_MODEL = "qr_pay_product_model";

    //购买参数
    public static final String RENEW_FROM_PAGE = "FROM_PAGE";
    /**
     * startRenewActivity stores the overdue time here as a decimal string, for example 1500L
     * becomes "1500".
     */
    public static final String RENEW_OVER_TIME = "OVER_TIME";
    /**
     * Stored as "true" or "false" by startRealPayActivity. QrPayAction turns it into a boolean
     * extra only for exact "true".
     */
    public static final String IS_UPDATE_VIP = "IS_UPDATE_VIP";
    /**
     * startRenewActivity stores its request code here as a decimal string.
     */
    public static final String RENEW_KEY_REQUEST_CODE = "RENEW_KEY_REQUEST_CODE";
    //登录进入
    public static final String RENEW_FROM_PAGE_LOGIN = "FROM_PAGE_LOGIN";
    //详情页面进入
    public static final String RENEW_FROM_PAGE_DETAILS = "FROM_PAGE_DETAILS";
    /**
     * --续费参数--
     */
    public static final int RENEW_REQUEST_CODE = 100;
    public static final int RENEW_RESULT_CODE_NEED_REFRESH = 101;
    public static final int RENEW_RESULT_CODE_NEED_CLOST_ACTIVITY = 102;

    /**
     * 详情页面唤起注册
     */
    public static final int ACT_RESULT_REQUEST_SUBSCRIBE = 0x304;

    /**
     * 注册回调
     */
    public static final int ACT_RESULT_RESULT_SUBSCRIBE = 0x305;

    public static final int ACT_PAY_PACKAGE_SUBSCRIBE = 0x308;

    /**
     * 播放器试看点击
     */
    public static final int ACT_RESULT_REQUEST_TRY_SEE = 0x309;

    /**
     * 注册参数
     */
    public static final String SIGN_FROM_PAGE = "SIGN_FROM_PAGE";

    /**
     * startSignUpPage writes this flag and the next as "true" or "false", the form
     * Boolean.parseBoolean and DaIntentParse.getBoolean accept.
     */
    public static final String SIGN_NEED_CHECK_VIDEO_NEABLED = "SIGN_NEED_CHECK_VIDEO_NEABLED";

    /**
     * When this flag holds "true", the sign-up caller asked to return to the main page.
     */
    public static final String SIGN_BACK_TO_MAINACTIVITY = "SIGN_BACK_TO_MAINACTIVITY";
}
