/*
 * Opens MyActivity from any Context and ignores its args.
 */
package com.obsalia.channel.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsalia.channel.page.MyActivity;
import com.seldetec.common.core.Action;

import java.util.HashMap;

/**
 * 个人中心
 * com.obsalia.channel.action
 */

public class PersonalAction extends Action {

    @Override
    public void invoke(Context context, HashMap<String, String> args) {
        Intent intent=new Intent(context,MyActivity.class);
        // A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or the start fails
        // outside a task.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
