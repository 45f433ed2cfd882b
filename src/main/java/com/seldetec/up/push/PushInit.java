package com.seldetec.up.push;

import android.content.Context;
import android.util.Log;

/** Push registration. No push service is part of this build, so it only logs. */
public class PushInit {
    public static void init(Context context) {
        Log.i("PushInit", "no push service in this build");
    }
}
