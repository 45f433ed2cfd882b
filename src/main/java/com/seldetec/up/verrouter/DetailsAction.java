/*
 * Handles a routed action by opening the training detail screen, passing it four values read from
 * the parameter map.
 */
package com.seldetec.up.verrouter;

import android.content.Context;

import com.seldetec.common.core.Action;
import com.seldetec.up.page.detail.DetailsActivity;

import java.util.HashMap;

/**
 * 训练详情页面
 */

public class DetailsAction extends Action {
    @Override
    public void invoke(Context context, HashMap<String, String> parameters) {
        // Each value is looked up by its key, and a key absent from the map yields null, which is
        // passed on to start unchanged.
        DetailsActivity.start(context,
                parameters.get("det_lesson_id"),
                parameters.get("det_duration"),
                parameters.get("det_pic"),
                parameters.get("det_calorie"));
    }
}
