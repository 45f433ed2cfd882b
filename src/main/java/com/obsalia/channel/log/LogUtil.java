package com.obsalia.channel.log;

import android.util.Log;

/** Debug log of the channel pages. */
public class LogUtil {
    public static void log(String msg) {
        Log.d("channel", msg);
    }
}
