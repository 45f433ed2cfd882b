package com.seldetec.common.api.callback;

import org.json.JSONObject;

/**
 * Answer of an ApiClient request, delivered on the main thread: the response body as a
 * JSONObject, or the HTTP code (-1 without a response) and the cause.
 */
public abstract class ApiCallback {
    public abstract void onSuccess(JSONObject result);

    public void onFailure(int code, Throwable error) {
    }
}
