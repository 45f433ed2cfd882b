package com.seldetec.up.common.record;

import android.content.Context;
import android.content.SharedPreferences;

/** Adds a workout's calories, seconds and completed actions to the totals kept on the device. */
public class CalorieRecorder {
    private static final String PREFS = "calorie_record";

    public static void record(Context context, long calorie, long seconds, long actions) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putLong("calorie", sp.getLong("calorie", 0) + calorie)
                .putLong("seconds", sp.getLong("seconds", 0) + seconds)
                .putLong("actions", sp.getLong("actions", 0) + actions)
                .apply();
    }
}
