/*
 * Runs UpdateChecker.check on the calling Activity.
 */
package com.obsalia.channel.action;

import android.app.Activity;
import android.content.Context;

import com.seldetec.common.core.Action;

import java.util.HashMap;

/**
 * 检查更新
 * com.obsalia.channel.action
 */

public class UpdateAction extends Action {

    @Override
    public void invoke(Context context, HashMap<String, String> args) {
        // The context must be an Activity, or the cast throws ClassCastException.
        UpdateChecker.check((Activity) context);
    }
}
