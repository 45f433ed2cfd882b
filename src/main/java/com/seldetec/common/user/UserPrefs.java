package com.seldetec.common.user;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's id and token (0 and null when signed out). */
public class UserPrefs {
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static int getUid(Context context) {
        return prefs(context).getInt("uid", 0);
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", null);
    }
}
