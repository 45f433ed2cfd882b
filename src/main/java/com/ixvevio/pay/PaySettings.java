/*
 * Holds static SDK configuration that the pay page and its controller read: the server url, app id
 * and secret, and the titles. It also keeps a map from random tokens to the pending orders.
 * startPay stores an order under a fresh UUID and opens PayActivity with that token. PayController
 * looks the order up with findOrder and drops it with removeOrder, so an order lives only in this
 * process's memory. Each access to the map is synchronized on the map itself.
 */
package com.ixvevio.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvevio.pay.dialog.PayActivity;
import com.ixvevio.pay.order.PayOrder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The pay SDK's settings (server, app id and secret, page titles) and its entry point.
 */
public class PaySettings {
    public static final int RESULT_CANCEL = 0;
    public static final int RESULT_SUCCESS = 1;

    /**
     * The default is used until setServerUrl is called.
     */
    private static String serverUrl = "https://api.example/";
    private static String appId = "";
    private static String secret = "";
    private static String title = "";
    private static String subtitle = "";
    private static final Map<String, PayOrder> orders = new HashMap<>();

    public interface OrderListener {
        /** result is RESULT_SUCCESS or RESULT_CANCEL. */
        void onResult(int result, PaymentRequest request);
    }

    /** Base url of the pay server, ending with '/'. */
    public static void setServerUrl(String url) { serverUrl = url.endsWith("/") ? url : url + "/"; }

    public static String getServerUrl() { return serverUrl; }

    public static void setApp(String id, String key) {
        appId = id;
        secret = key;
    }

    public static String getAppId() { return appId; }

    public static String getSecret() { return secret; }

    public static void setTitles(String t, String sub) {
        title = t;
        subtitle = sub;
    }

    public static String getTitle() { return title; }

    public static String getSubtitle() { return subtitle; }

    /** Keeps the order under a new token and opens the pay page for it. */
    public static void startPay(Context context, PaymentRequest request, OrderListener listener) {
        // Each call gets its own random token, so two pays at once never share an entry.
        String token = UUID.randomUUID().toString();
        synchronized (orders) {
            orders.put(token, new PayOrder(request, listener));
        }
        Intent intent = new Intent(context, PayActivity.class).putExtra("token", token);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static PayOrder findOrder(String token) {
        synchronized (orders) {
            // A null token, such as a missing intent extra, gives null and never reaches the map.
            return token == null ? null : orders.get(token);
        }
    }

    static void removeOrder(String token) {
        synchronized (orders) {
            orders.remove(token);
        }
    }
}
