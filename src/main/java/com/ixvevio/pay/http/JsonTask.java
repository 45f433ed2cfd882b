/*
 * Adds a JSON envelope and listener delivery on top of AbsHttpTask. parse expects an object whose
 * boolean success is true; its data field goes to the subclass's parseData, and otherwise the msg
 * field is thrown. Each running task sits in a static map under its listener from onPreExecute
 * until finish, so HttpClient.cancel can find it.
 */
package com.ixvevio.pay.http;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonTask<T> extends AbsHttpTask<T> {

    /**
     * The map is keyed by listener, so a second task with the same listener replaces the first
     * entry, and finishing either task removes the key.
     */
    private static volatile Map<Object, JsonTask> tasks = new HashMap<>();

    private ResultListener<T> listener;

    public JsonTask(String url, ResultListener<T> listener) {
        super(url);
        this.listener = listener;
    }

    private synchronized static void registerTask(Object key, JsonTask task) {
        tasks.put(key, task);
    }

    private synchronized static void unregisterTask(Object key) {
        tasks.remove(key);
    }

    /**
     * Called in UI thread
     */
    @Override
    protected void onCancelled(AbsHttpTask.Result<T> result) {
        // Cancellation only unregisters the task; the listener gets neither onSuccess nor onError.
        finish(result);
    }

    /**
     * Called in UI thread
     */
    @Override
    protected void onPostExecute(AbsHttpTask.Result<T> result) {
        deliverResult(result);
    }

    /**
     * Called in UI thread
     */
    @Override
    protected final void onPreExecute() {
        registerTask(listener, this);
    }

    public synchronized static JsonTask findTask(Object key) {
        return tasks.get(key);
    }

    /**
     * Deliver result to the listener. Called in UI thread.
     */
    protected final void deliverResult(Result<T> result) {
        // Non-null data means success. Otherwise onError gets the HttpException's code, message
        // and cause, or 0, null and null when there is no error.
        if (listener != null) {
            if (result != null && result.data != null) {
                listener.onSuccess(result.data);
            } else {
                int code = 0;
                String message = null;
                Throwable cause = null;
                if (result != null && result.error != null) {
                    code = result.error.getCode();
                    message = result.error.getMessage();
                    cause = result.error.getCause();
                }
                listener.onError(code, message, cause);
            }
        }
        finish(result);
    }

    @Override
    protected final Result<T> parse(String contentType, String data) throws Exception {
        JSONObject json = new JSONObject(data);
        // A missing success field counts as false. A missing msg then makes getString throw a
        // JSONException instead, and request maps either exception to code 3.
        boolean isSuccess = json.optBoolean("success");
        if (isSuccess) {
            return Result.success(parseData(json.getString("data")));
        }
        throw new Exception(json.getString("msg"));
    }

    /**
     * Called in UI thread
     */
    protected final void finish(Result<T> result) {
        unregisterTask(listener);
    }


    protected abstract T parseData(String data) throws JSONException;

    public interface ResultListener<T> {
        /**
         * called when request success
         */
        void onSuccess(T data);

        /**
         * called when request failed
         */
        void onError(int errCode, String errMsg, Throwable cause);
    }

}
