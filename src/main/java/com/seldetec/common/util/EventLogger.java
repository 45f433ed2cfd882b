package com.seldetec.common.util;

import android.util.Log;

/** Short event codes ("0a", "1a" ...) of the app's own log; written to logcat. */
public class EventLogger {
    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void log(String code) {
        Log.i("EventLogger", code);
    }
}
