/*
 * ARouter interceptor that stops navigation to the buy and real-pay pages while no user is logged
 * in. It sends the user to login instead, carrying the original from_page and, for real pay, the
 * pay model. Every other route passes through unchanged.
 */
package com.seldetec.common.router;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.seldetec.common.util.DeviceUtil;
import com.spinytech.macore.MaApplication;

/**
 * 拦截登录
 */
@Interceptor(name = "first login", priority = 1)
public class LoginInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {

        String page = postcard.getPath();
        if (!TextUtils.isEmpty(page)) {
            switch (page) {
                case "/user/buy":
                    if (!DeviceUtil.isLoggedIn(MaApplication.getMaApplication())) {
                        Navigator.toLogin(null, postcard.getExtras().getString("from_page"));
                        // The interrupt cancels the original navigation, and the return keeps
                        // onContinue from also running, so each path calls exactly one of the two
                        // callbacks.
                        callback.onInterrupt(new Throwable());
                        return;
                    }

                    break;

                case "/user/real_pay":
                    if (!DeviceUtil.isLoggedIn(MaApplication.getMaApplication())) {
                        // Forwards OBJ_PAY_MODEL so the login page gets the pending payment;
                        // toLoginWithPayModel sets IS_UPDATE_VIP to false when the model is
                        // non-null.
                        Navigator.toLoginWithPayModel(null, postcard.getExtras().getString("from_page"),
                                postcard.getExtras().getParcelable("OBJ_PAY_MODEL"));
                        callback.onInterrupt(new Throwable());
                        return;
                    }

                    break;
            }
        }
        // Reached for any other path, an empty path, or a logged-in user.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {

    }
}
