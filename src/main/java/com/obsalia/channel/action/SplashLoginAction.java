/*
 * Has no screen of its own. It sends the call back through the router to the main module's
 * ACTION_MAIN.
 */
package com.obsalia.channel.action;

import android.content.Context;

import com.seldetec.common.core.Action;
import com.seldetec.common.core.DaProviderHelper;

import java.util.HashMap;

/**
 * 启动闪屏 进入主页
 * com.obsalia.channel.action
 */

public class SplashLoginAction extends Action {

    @Override
    public void invoke(Context context, HashMap<String, String> args) {
        // What opens depends on the action registered for ACTION_MAIN. If none is registered, the
        // router only logs.
        DaProviderHelper.startMainPage(context);
    }
}
