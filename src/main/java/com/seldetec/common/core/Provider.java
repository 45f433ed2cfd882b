package com.seldetec.common.core;

import java.util.HashMap;

/**
 * 提供者
 * com.seldetec.common.core
 */

public abstract class Provider {
    /**
     * 功能管理
     */
    HashMap<String, Action> actionHashMap = new HashMap<>();

    /**
     * LocalRouter.registerProvider calls this before storing the provider; fill actionHashMap
     * through the protected overload.
     */
    public abstract void registerActions();

    /**
     * 功能:注册动作
     *
     * @param actionId     动作标识
     * @param actionStruct 动作
     */
    protected void registerActions(String actionId, Action actionStruct) {
        // A repeated actionId replaces the earlier action.
        actionHashMap.put(actionId, actionStruct);
    }
}
