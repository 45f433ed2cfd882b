/*
 * Gives the app typed entry points into the router. Each method packs its parameters into a String
 * map, then calls LocalRouter's single instance with a module name and action name from
 * DaProvider. The Action registered under that pair does the work, and an unregistered pair is
 * only logged by the router. Every method returns false whether or not an action ran, so the
 * return value carries no outcome.
 */
package com.seldetec.common.core;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * 对外接口
 * com.seldetec.common.core
 */

public class DaProviderHelper {

    /**
     * 启动升级支付
     */
    public static boolean goUpdatePay(Context context) {
        // No args are passed, so the router supplies an empty map.
        LocalRouter.getInstance().executeAction(context, DaProvider.PROVIDER_THIRD, DaProvider.third.ACTION_UPGRDE_PAY);
        return false;
    }

    /**
     * 启动升级功能
     */
    public static boolean goUpdate(Context context) {
        // Uses the other module's ACTION_UPDATE, which is not the ACTION_UPDATE_CHECK used by
        // checkUpdate.
        LocalRouter.getInstance().executeAction(context, DaProvider.PROVIDER_OTHER, DaProvider.other.ACTION_UPDATE);
        return false;
    }

    /**
     * 启动闪屏功能
     */
    public static boolean startSplashLogin(Context context) {
        LocalRouter.getInstance().executeAction(context, DaProvider.PROVIDER_THIRD, DaProvider.third.ACTION_SPLASH);
        return false;
    }

    /**
     * 检查更新
     */
    public static boolean checkUpdate(Context context) {
        LocalRouter.getInstance().executeAction(context, DaProvider.PROVIDER_OTHER, DaProvider.other.ACTION_UPDATE_CHECK);
        return false;
    }

    /**
     * 启动注册
     */
    public static boolean startSignUpPage(Context context, String fromPage, boolean needCheckVide, boolean backToMainActivity) {
        // The booleans become "true" or "false" text, because the args map holds only strings.
        HashMap<String, String> args = new HashMap<>();
        args.put(DaProviderConts.SIGN_FROM_PAGE, fromPage);
        args.put(DaProviderConts.SIGN_NEED_CHECK_VIDEO_NEABLED, String.valueOf(needCheckVide));
        args.put(DaProviderConts.SIGN_BACK_TO_MAINACTIVITY, String.valueOf(backToMainActivity));
        LocalRouter.getInstance().executeAction(context, DaProvider.PROVIDER_THIRD, DaProvider.third.ACTION_SIGNUP, args);
        return false;
    }

    /**
     * 启动登录
     *
     * @param requestCode 请求码
     */
    public static boolean startLoginPage(Context context, int requestCode) {
        // For example, a requestCode of 0x300 is stored as "768". LoginAction parses it back and,
        // only from an Activity, starts the login page for a result with code 768.
        HashMap<String, String> args = new HashMap<>();

        args.put(DaProviderConts.ACT_REQUEST_CODE, String.valueOf(requestCode));
        LocalRouter.getInstance().executeAction(context, DaProvider.PROVIDER_THIRD, DaProvider.third.ACTION_LOGON, args);
        return false;
    }

    /**
     * 启动个人中心
     */
    public static boolean startPersenCenter(Context context) {
        LocalRouter.getInstance().executeAction(context, DaProvider.PROVIDER_THIRD, DaProvider.third.ACTION_PERSONAL_CENTER);
        return false;
    }

    /**
     * 启动转盘游戏
     */
    public static boolean startZpGame(Context context) {
        LocalRouter.getInstance().executeAction(context, DaProvider.PROVIDER_MAIN, DaProvider.main.ACTION_ZP_GAME);
        return false;
    }

    /**
     * 启动详情
     */
    public static boolean startMovieDetailsPage(Context context, String movieId, String random, String pic, String calorie) {
        // All four values are stored as given, including nulls, and movieId goes under
        // DET_LESSON_ID.
        HashMap<String, String> args = new HashMap<>();

        args.put(DaProviderConts.DET_LESSON_ID, movieId);
        args.put(DaProviderConts.DET_DURATION, random);
        args.put(DaProviderConts.DET_PIC, pic);
        args.put(DaProviderConts.DET_CALORIE, calorie);
        LocalRouter.getInstance().executeAction(context, DaProvider.PROVIDER_MAIN, DaProvider.main.ACTION_DETAILS, args);
        return false;
    }

    /**
     * 启动主页
     */
    public static boolean startMainPage(Context context) {
        LocalRouter.getInstance().executeAction(context, DaProvider.PROVIDER_MAIN, DaProvider.main.ACTION_MAIN);
        return false;
    }

    /**
     * 功能:跳转到套餐选择
     *
     * @param fromPage 来源
     */
    public static boolean startPayPackageActivity(Activity activity, String fromPage) {
        // Only the source page is sent, to the same ACTION_PAY that startRenewActivity uses.
        HashMap<String, String> args = new HashMap<>();
        args.put(DaProviderConts.RENEW_FROM_PAGE, fromPage);
        LocalRouter.getInstance().executeAction(activity, DaProvider.PROVIDER_THIRD, DaProvider.third.ACTION_PAY, args);
        return false;
    }

    /**
     * 功能:跳转到套餐选择
     *
     * @param overDueTime 过期时间
     * @param fromPage    来源
     * @param requestCode 跳转码 详情为DaProviderConts.ACT_PAGE_DETAILS
     */
    public static boolean startRenewActivity(Activity activity, long overDueTime, String fromPage, int requestCode) {
        // The long and int are stored as decimal strings, for example a requestCode of 0x201
        // becomes "513", and the reader must parse them back.
        HashMap<String, String> args = new HashMap<>();
        args.put(DaProviderConts.RENEW_OVER_TIME, String.valueOf(overDueTime));
        args.put(DaProviderConts.RENEW_FROM_PAGE, fromPage);
        args.put(DaProviderConts.RENEW_KEY_REQUEST_CODE, String.valueOf(requestCode));
        LocalRouter.getInstance().executeAction(activity, DaProvider.PROVIDER_THIRD, DaProvider.third.ACTION_PAY, args);
        return false;
    }

    /**
     * 购买功能
     *
     * @param productModel 套餐数据(JSON)
     * @param isUpdataVIP 是否升级会员
     */
    public static boolean startRealPayActivity(Activity activity, String productModel, boolean isUpdataVIP) {
        // The source page is always BACK_DIALOG here. These are the same three keys QrPayAction
        // reads, with the flag written as "true" or "false".
        HashMap<String, String> args = new HashMap<>();
        args.put(DaProviderConts.RENEW_FROM_PAGE, DaProviderConts.BACK_DIALOG);
        args.put(DaProviderConts.IS_UPDATE_VIP, String.valueOf(isUpdataVIP));
        args.put(DaProviderConts.QR_PAY_PRODUCT_MODEL, productModel);
        LocalRouter.getInstance().executeAction(activity, DaProvider.PROVIDER_THIRD, DaProvider.third.ACTION_VIP_MEAL, args);
        return false;
    }

    /**
     * 启动登陆
     * @param i_fromPage 请求页面
     */
    public static boolean startLoginPage(Context activity, int i_fromPage, String productModel) {
        HashMap<String, String> args = new HashMap<>();
        // The page code is sent as a decimal string under ACT_REQUEST_CODE, the key LoginAction
        // reads; a null productModel is stored as null.
        args.put(DaProviderConts.ACT_REQUEST_CODE, String.valueOf(i_fromPage));
        args.put(DaProviderConts.QR_PAY_PRODUCT_MODEL, productModel);
        // Goes to the same ACTION_LOGON as the two-argument overload, which sends no product model
        // key.
        LocalRouter.getInstance().executeAction(activity, DaProvider.PROVIDER_THIRD, DaProvider.third.ACTION_LOGON, args);
        return false;
    }
}
