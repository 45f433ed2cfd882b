/*
 * Keeps one process-wide ServerConfig and refreshes it from two requests that load() fires
 * together: api/config replaces the whole config, and api/setting/init replaces only its switches.
 * Failures keep the previous values, since neither callback overrides onFailure.
 */
package com.seldetec.common.pay;

import android.content.Context;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback;
import com.seldetec.common.lesson.ServerConfig;

import org.json.JSONObject;

/**
 * The server's app config (api/config) with the user's switches (api/setting/init); an empty
 * config until load() is answered, never null.
 */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    private ServerConfig config = new ServerConfig(new JSONObject());

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public ServerConfig getConfig() {
        return config;
    }

    public void load(final Context context) {
        ApiClient.requestWithParams(context, "api/config", null, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The answers may come in either order, so the switches already in place are
                // carried into the new config instead of being lost.
                ServerConfig.Switches switches = config.switches;
                config = new ServerConfig(result);
                config.switches = switches;
            }
        });
        ApiClient.getSettingInit(context, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                config.switches = new ServerConfig.Switches(result.optJSONObject("settings"));
            }
        });
    }
}
