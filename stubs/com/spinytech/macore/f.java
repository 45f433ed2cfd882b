/*
 * Stand-in for ModularizationArchitecture's macore application accessor (MaApplication,
 * obfuscated as f.g()), not served by any registry: g() returns the application Context, set by
 * the app's Application through init().
 */
package com.spinytech.macore;

import android.app.Application;
import android.content.Context;

public class f {
    private static Context app;

    public static void init(Application application) {
        app = application;
    }

    public static Context g() {
        return app;
    }
}
