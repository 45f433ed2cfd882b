/*
 * Collects tracking calls behind the single instance returned by getInstance and writes each one
 * as one logcat line under the tag Analytics; nothing is stored or sent.
 */
package com.seldetec.up.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.seldetec.common.pay.AppHooks;

import java.util.Arrays;

/** Analytics events; this build only writes them to logcat. */
public class AnalyticsManager {
    private static final String TAG = "Analytics";
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String event) {
        Log.i(TAG, event);
    }

    public void trackEvent(String event, String value) {
        Log.i(TAG, event + " = " + value);
    }

    /**
     * The params are printed through Arrays.toString, so each one appears as its own toString.
     */
    public void trackWithParams(String event, AppHooks.Param... params) {
        Log.i(TAG, event + " " + Arrays.toString(params));
    }

    public void onPageStart(Activity activity, String page) {
        Log.i(TAG, "page start " + page);
    }

    public void onPageEnd(Activity activity, String page) {
        Log.i(TAG, "page end " + page);
    }

    /**
     * Errors are logged at warning level so they stand apart from the info-level events.
     */
    public void trackError(String... fields) {
        Log.w(TAG, "error " + Arrays.toString(fields));
    }

    public void logDownloadResult(Context context, String lessonId, int mode, long millis, String result) {
        Log.i(TAG, "download " + lessonId + " mode " + mode + " " + millis + "ms " + result);
    }

    /**
     * The throwable is passed to Log.w, so its stack trace is printed below the message.
     */
    public void logDownloadError(int userId, String url, String md5, long size, Throwable error) {
        Log.w(TAG, "download error uid " + userId + " " + url + " " + md5 + " " + size, error);
    }
}
