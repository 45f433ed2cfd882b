/*
 * Wraps the app's page requests around ApiClient. Each method names an api path and, where needed,
 * builds a string map of values before handing over the callback, so results arrive only through
 * that callback.
 */
package com.seldetec.up.common.api;

import android.content.Context;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback;
import com.seldetec.common.api.callback.ApiCallback2;

import java.util.HashMap;

import okhttp3.HttpUrl;

/** The home, tips, lesson and config requests of the app's pages, in ApiClient's style. */
public class TipsApi {
    public static void loadHome(Context context, ApiCallback2 callback) {
        ApiClient.requestWithParams(context, "api/home", null, callback);
    }

    public static void requestTips(Context context, ApiCallback callback) {
        ApiClient.requestWithParams(context, "api/tips", null, callback);
    }

    public static void getConfig(Context context, ApiCallback callback) {
        ApiClient.requestWithParams(context, "api/config", null, callback);
    }

    public static void getLessonDetail(Context context, String lessonId, String testResult, String openFrom,
                                       ApiCallback2 callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("lesson_id", lessonId);
        map.put("test_result", testResult);
        map.put("open_from", openFrom);
        // Each value is put into the map as given, so a null lessonId, testResult or openFrom is
        // stored as null.
        ApiClient.requestWithParams(context, "api/lesson/detail", map, callback);
    }

    /** course is the lesson's learningMode/trainingMode: an absolute URL, or else a lesson id. */
    public static void getCourse(Context context, String course, ApiCallback2 callback) {
        // OkHttp's HttpUrl.parse returns null for anything that is not a well-formed http or https
        // URL. A plain id such as 1024 therefore falls through to the api/lesson/course request,
        // while a full URL is fetched directly with the headers ApiClient builds.
        HttpUrl url = HttpUrl.parse(course);
        if (url != null) {
            ApiClient.requestUrl(url, ApiClient.buildHeaders(context), callback);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("lesson_id", course);
        ApiClient.requestWithParams(context, "api/lesson/course", map, callback);
    }
}
