package com.tvjianshen.tvfit.hz;

import android.app.Application;

/**
 * The app's Application: starts the routers, the API client and the pay monitor.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
