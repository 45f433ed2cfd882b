/*
 * Stand-in for ModularizationArchitecture's macore MaApplication, not served by any registry: the app's
 * Application extends it, and getMaApplication() returns that Application once it is created.
 */
package com.spinytech.macore;

import android.app.Application;

public class MaApplication extends Application {
    private static MaApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MaApplication getMaApplication() {
        return instance;
    }
}
