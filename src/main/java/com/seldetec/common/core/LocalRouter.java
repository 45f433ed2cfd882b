/*
 * Routes calls by name. A single shared instance maps module names to Providers, and each Provider
 * maps action names to Actions. Providers must be registered before any call that should reach
 * them. A call finds the provider, then the action, and runs Action.invoke on the caller's thread;
 * any miss ends in an error log instead.
 */
package com.seldetec.common.core;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * 本地路由器
 * com.seldetec.common.core
 */

public class LocalRouter {

    private HashMap<String, Provider> providerHashMap = new HashMap<>();

    private static LocalRouter mLocalRouter;

    /**
     * Created on first use under the class lock, so concurrent first calls get the same instance.
     */
    public static synchronized LocalRouter getInstance() {
        if (mLocalRouter == null) {
            mLocalRouter = new LocalRouter();
        }
        return mLocalRouter;
    }

    public void executeAction(Context context, String providerName, String actionName) {
        // Gives the action an empty map, not null, so actions can call args.get safely.
        executeAction(context, providerName, actionName, new HashMap<String, String>());
    }

    public void registerProvider(String signKey, Provider provider) {
        // The provider's actions are filled in before the provider becomes reachable. Registering
        // again under the same key replaces the earlier provider.
        provider.registerActions();
        providerHashMap.put(signKey, provider);
    }

    /**
     * 功能:通讯
     *
     * @param context      调用者
     * @param providerName 提供者模块
     * @param actionName   动作
     * @param args         传入参数
     */
    public void executeAction(Context context, String providerName, String actionName, HashMap<String, String> args) {
        // Both levels are checked, and null entries are treated as missing.
        if (providerHashMap.containsKey(providerName)) {
            Provider provider = providerHashMap.get(providerName);
            if (provider != null && provider.actionHashMap.containsKey(actionName)) {
                Action action = provider.actionHashMap.get(actionName);
                if (action != null) {
                    action.invoke(context, args);
                    return;
                }
            }
        }
        // Any miss at either level ends here, with no exception thrown to the caller.
        Log.e("LocalRouter", "not found " + providerName + " provider or " + actionName + " action");
    }
}
