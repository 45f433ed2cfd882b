/*
 * Static helpers that build ARouter postcards for each page and attach the extras that page reads,
 * such as from_page, lesson_id and trysee. Routes to /user/buy and /user/real_pay pass through
 * LoginInterceptor, which may send the user to login instead. Methods given an Activity and a
 * request code start the page for a result; methods with no context call navigation() without one.
 */
package com.seldetec.common.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.util.DeviceUtil;

public class Navigator {

    public static void toMain(Context context) {
        ARouter.getInstance()
                .build("/app/mainv16")
                .navigation(context);
    }

    public static void toMainWithCallback(Context context, NavigationCallback callback) {
        ARouter.getInstance()
                .build("/app/mainv16")
                .navigation(context, callback);
    }

    /**
     * Always sends trysee 0; use toDetailsTrySee to pass another value.
     */
    public static void toDetails(Context context, String lessonId, String fromPage) {
        ARouter.getInstance()
                .build("/app/details")
                .withString("lesson_id", lessonId)
                .withInt("trysee", 0)
                .withString("from_page", fromPage)
                .navigation(context);
    }

    /**
     * 可传递是否trysee
     */
    public static void toDetailsTrySee(Activity activity, String lessonId, int trysee, String fromPage) {
        //非ＶＩＰ才trysee
        if (DeviceUtil.isVip(activity)) {
            trysee = 0;
        }

        // Starts the details page for a result with request code ACT_PAGE_DETAILS; a VIP passing
        // trysee 1 still sends 0.
        ARouter.getInstance()
                .build("/app/details")
                .withString("lesson_id", lessonId)
                .withInt("trysee", trysee)
                .withString("from_page", fromPage)
                .navigation(activity, DaProviderConts.ACT_PAGE_DETAILS);
    }

    public static void toLogin(Context context, String fromPage) {
        ARouter.getInstance()
                .build("/user/login")
                .withString("from_page", fromPage)
                .navigation(context);
    }

    public static void toLoginWithPayModel(Context context, String fromPage, Parcelable payModel) {
        Postcard postcard = ARouter.getInstance()
                .build("/user/login")
                .withString("from_page", fromPage);
        // Without a pay model only from_page is sent; with one, IS_UPDATE_VIP is forced false next
        // to OBJ_PAY_MODEL, whereas toRealPay takes that flag from its caller.
        if (payModel != null) {
            postcard.withBoolean("IS_UPDATE_VIP", false)
                    .withParcelable("OBJ_PAY_MODEL", payModel);
        }
        postcard.navigation(context);
    }

    public static void toUserCenter(Context context) {
        ARouter.getInstance()
                .build("/user/center")
                .navigation(context);
    }

    /**
     * LoginInterceptor guards this route, so a logged-out user is sent to login with this
     * from_page instead.
     */
    public static void toBuy(Context context, String fromPage) {
        ARouter.getInstance()
                .build("/user/buy")
                .withString("from_page", fromPage)
                .navigation(context);
    }

    public static void toBuyForResult(Activity activity, int requestCode, String fromPage) {
        ARouter.getInstance()
                .build("/user/buy")
                .withString("from_page", fromPage)
                .navigation(activity, requestCode);
    }

    public static void toZpGame(Context context, String fromPage) {
        ARouter.getInstance()
                .build("/app/zpgame")
                .withString("from_page", fromPage)
                .navigation(context);
    }

    public static void toSubjectMore() {
        ARouter.getInstance()
                .build("/app/subjectmore")
                .navigation();
    }

    public static void toAllCategories(int classId) {
        ARouter.getInstance()
                .build("/app/allcategories")
                .withInt("class_id", classId)
                .navigation();
    }

    /**
     * lesson_id goes out as an int here, while the details routes send it as a string.
     */
    public static void toSubject(int lessonId) {
        ARouter.getInstance()
                .build("/app/subject")
                .withInt("lesson_id", lessonId)
                .navigation();
    }

    public static void toWebView(String url) {
        ARouter.getInstance()
                .build("/app/webview")
                .withString("url", url)
                .navigation();
    }

    /**
     * gzName is sent under from_page, not under a key of its own.
     */
    public static void toFollowPub(Activity activity, String gzName, int requestCode) {
        ARouter.getInstance()
                .build("/user/followpub")
                .withString("from_page", gzName)
                .navigation(activity, requestCode);
    }

    public static void toRemind(int payMethod) {
        ARouter.getInstance()
                .build("/user/remind")
                .withInt("pay_method", payMethod)
                .navigation();
    }

    /**
     * from_page is fixed to "splash". When the user is logged out, LoginInterceptor forwards only
     * the pay model, and the login route gets IS_UPDATE_VIP false whatever value is passed here.
     */
    public static void toRealPay(boolean isUpdateVip, Parcelable payModel) {
        ARouter.getInstance()
                .build("/user/real_pay")
                .withBoolean("IS_UPDATE_VIP", isUpdateVip)
                .withParcelable("OBJ_PAY_MODEL", payModel)
                .withString("from_page", "splash")
                .navigation();
    }

    public static void navigateToUri(Activity page, String uriString, NavigationCallback callback) {
        // A null activity or an empty string returns at once without invoking the callback.
        if (page == null || TextUtils.isEmpty(uriString)) {
            return;
        }
        // Any exception from parsing or routing is caught, and the call returns without passing it
        // on.
        try {
            Uri uri = Uri.parse(uriString);
            ARouter.getInstance()
                    .build(uri)
                    .navigation(page, callback);
        } catch (Exception e) {
        }
    }

    public static void toServicesPrivacy(Context context, String privacyServices) {
        ARouter.getInstance()
                .build("/app/servicesprivacy")
                .withString("privacy_services_key", privacyServices)
                .navigation(context);
    }

    public static void toBindPhone(Context context, String fromPage) {
        // Navigates unless the user is both logged in and has a bound phone; a logged-out user
        // always goes to the bind page.
        if (!DeviceUtil.isLoggedIn(context) || !DeviceUtil.isPhoneBound(context)) {
            ARouter.getInstance()
                    .build("/app/bindphone")
                    .withString("from_page", fromPage)
                    .navigation(context);
        }
    }
}
