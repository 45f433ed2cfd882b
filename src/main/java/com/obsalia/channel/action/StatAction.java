/*
 * An action whose invoke does nothing, so a router call that reaches it has no effect and logs
 * nothing.
 */
package com.obsalia.channel.action;

import android.content.Context;

import com.seldetec.common.core.Action;

import java.util.HashMap;

/**
 * 多渠道统计入口
 * com.obsalia.channel.action
 */

public class StatAction extends Action {

    @Override
    public void invoke(Context context, HashMap<String, String> args) {
    }
}
