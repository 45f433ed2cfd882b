package com.seldetec.common.core;

import android.content.Context;

import java.util.HashMap;

/**
 * 提供者动作
 * com.seldetec.common.core
 */

public abstract class Action {
    /**
     * 具体动作
     * @param context 调用者
     * @param args 参数列表
     */
    public abstract void invoke(Context context, HashMap<String, String> args);
}
