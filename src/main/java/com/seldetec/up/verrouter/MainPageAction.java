/*
 * Handles a routed action by launching the main screen, ignoring the parameter map.
 */
package com.seldetec.up.verrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.seldetec.common.core.Action;
import com.seldetec.up.page.main.MainActivityNew;

import java.util.HashMap;

/**
 * 首页
 */

public class MainPageAction extends Action {

    @Override
    public void invoke(Context context, HashMap<String, String> parameters) {

        // An Activity context can start another activity inside its own task, so no extra flag is
        // needed.
        if (context instanceof Activity) {
            context.startActivity(new Intent(context, MainActivityNew.class));
        } else {
            Intent intent = new Intent(context, MainActivityNew.class);
            // Any other context, such as an application or service context, has no task to join,
            // so Android requires the new-task flag to start an activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
