/*
 * Static entry points that build payment-server requests as anonymous JsonTask subclasses and
 * start them. Calls that need it sign their parameters with Signer.buildQuery, and each call
 * supplies a parseData that turns the server's data field into the callback's type. Results reach
 * the callback on the UI thread. The callback is also the key under which the running task is
 * registered, and cancel looks tasks up by that key.
 */
package com.ixvevio.pay.http;

import android.os.AsyncTask;

import com.ixvevio.pay.PaySettings;
import com.ixvevio.pay.PaymentRequest;
import com.ixvevio.pay.order.OrderInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    /**
     * Public name for JsonTask.ResultListener. An instance both receives the result and serves as
     * the key used by cancel.
     */
    public interface HttpCallback<T> extends JsonTask.ResultListener<T> {

    }

    /**
     * make a request to get response string
     */
    public static void fetchString(final String url, HttpCallback<String> callback) {
        // No signing and no parsing: the server's data field is returned as text.
        JsonTask<String> task = new JsonTask<String>(url, callback) {

            @Override
            protected String parseData(String data) {
                return data;
            }
        };
        task.execute();
    }

    public static void queryOrderStatus(final String orderId,
                                        String appId, String appKey,
                                        HttpClient.HttpCallback<OrderInfo> callback) {

        // Signer turns these into sorted pairs plus a sign computed with appKey, for example
        // "key=...&order_id=...&sign=<hex>".
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("key", appId);

        String queryString = Signer.buildQuery(params, appKey);

        // There is no body, so the task sends GET with the signed query in the URL.
        final String url = PaySettings.getServerUrl() + "api/order-status?" + queryString;

        new JsonTask<OrderInfo>(url, callback) {
            @Override
            protected OrderInfo parseData(String json) throws JSONException {
                return OrderInfo.fromJson(orderId, new JSONObject(json));
            }
        }.execute();

    }

    public static void requestPay(final PaymentRequest request, String appId, String appKey,
                                  HttpCallback<PaymentRequest> callback) {

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", request.getName());
        params.put("price", String.valueOf(request.getPrice()));
        params.put("quantity", String.valueOf(request.getQuantity()));
        params.put("payment_type", "" + request.getPaymentType());
        params.put("notify_url", request.getNotifyUrl());

        JSONObject customData = request.getCustomData();
        if (customData != null) {
            params.put("custom_data", customData.toString());
        }

        params.put("view_type", "small");

        params.put("key", appId);
        // The signed string is sent as the POST body, and the URL carries no query.
        final String query = Signer.buildQuery(params, appKey);

        JsonTask<PaymentRequest> task = new JsonTask<PaymentRequest>(PaySettings.getServerUrl() + "api/request-pay", callback) {
            @Override
            protected PaymentRequest parseData(String data) throws JSONException {
                JSONObject json = new JSONObject(data);
                String url = json.getString("url");
                String orderId = json.getString("order_id");
                // The server's url and order_id are written into the caller's request object, and
                // that same object is returned as the result.
                synchronized (this) {
                    request.setUrl(url);
                    request.setOrderId(orderId);
                }
                return request;
            }

            @Override
            protected byte[] getBody() {
                // Overriding getBody makes the task POST with the form Content-Type; getBytes uses
                // the platform default charset.
                return query.getBytes();
            }
        };
        task.execute();
    }


    /**
     * key is the callback the task was started with. Nothing happens if no task is registered
     * under it or the task has finished. A cancelled task calls neither callback method.
     */
    public static void cancel(Object key) {
        JsonTask task = JsonTask.findTask(key);
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

}
