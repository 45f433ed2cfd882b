package com.seldetec.up.page.player.ijk.widget;

import android.util.Log;

/** Player switches. Debug mode is on when the log tag is enabled: adb shell setprop log.tag.PlayerSettings DEBUG */
public class PlayerSettings {
    public static boolean isDebugMode() {
        return Log.isLoggable("PlayerSettings", Log.DEBUG);
    }
}
