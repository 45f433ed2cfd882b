/*
 * Runs one pay page. The constructor looks up the in-memory order by token and fills the header,
 * amount and hint. startPay sends the payment request. payCallback saves the returned order id and
 * shows its url in the overlay. onPageReady then starts a chain: pollTask queries the status, and
 * statusCallback posts pollTask again every 3 s until the order is paid. The shared stopped flag
 * ends every stage. Once it is set, callbacks do nothing, and cancel and release no longer report
 * anything.
 */
package com.ixvevio.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixvevio.pay.db.OrderDao;
import com.ixvevio.pay.http.HttpClient;
import com.ixvevio.pay.order.OrderInfo;
import com.ixvevio.pay.order.PayOrder;

/**
 * Drives one pay page: shows the order of its token, requests the payment, saves the order id,
 * then polls the order status until it is paid or the page stops.
 */
public class PayController {
    private static final long POLL_INTERVAL = 3000;
    private static final int STATUS_PAID = 1;

    private final Activity activity;
    private final PayCallback callback;
    private final String token;
    private final PayOrder order;
    /**
     * Uses the main looper, so pollTask and each delayed poll run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true on a missing order, on a paid order or on cancel, and is never reset. This
     * makes each result (success or cancel) reported at most once.
     */
    private boolean stopped;

    /**
     * The host plays both roles, as the activity to finish and toast on and as the PayCallback
     * that is updated.
     */
    public <T extends Activity & PayCallback> PayController(T host, String token) {
        this.activity = host;
        this.callback = host;
        this.token = token;
        this.order = PaySettings.findOrder(token);
        if (order == null) {
            // The order lives in memory only; a page recreated without it has nothing to pay.
            stopped = true;
            host.finish();
            return;
        }
        PaymentRequest request = order.paymentRequest;
        // PaymentRequest turns a null name into "", so the length check is enough. An unnamed
        // product shows the order title instead.
        callback.setHeaderText(request.getName().length() > 0 ? request.getName() : order.getTitle());
        // The quantity starts at 1 and PaymentRequest has no setter for it, so this is the price.
        // For example, 9.9 × 1 shows 9.9.
        callback.setAmount(request.getPrice() * request.getQuantity());
        callback.setHintText(order.getSubtitle());
    }

    /** payType 1 = Alipay, 2 = WeChat. */
    public void startPay(int payType) {
        if (stopped) {
            return;
        }
        order.paymentRequest.setPaymentType(payType);
        HttpClient.requestPay(order.paymentRequest, PaySettings.getAppId(), PaySettings.getSecret(), payCallback);
    }

    /** The pay page is showing: from now on the order status is polled. */
    public void onPageReady() {
        // Removing first means a second call to onPageReady does not queue a second poll chain.
        handler.removeCallbacks(pollTask);
        if (!stopped) {
            handler.postDelayed(pollTask, POLL_INTERVAL);
        }
    }

    /** Stops the work and reports a cancel, once. */
    public void cancel() {
        if (!stopped) {
            stop();
            // Success calls stop() before it reports, so a later cancel or release finds stopped
            // set and reports no cancel.
            order.notifyResult(PaySettings.RESULT_CANCEL);
        }
    }

    public void release() {
        cancel();
        // The token's order is dropped only here, after cancel, so a release reports a cancel for
        // a payment that was never completed.
        PaySettings.removeOrder(token);
    }

    private void stop() {
        stopped = true;
        handler.removeCallbacks(pollTask);
        // Cancels any HTTP call still running, so no late answer restarts polling; the stopped
        // checks in the callbacks also cover an answer that arrives anyway.
        HttpClient.cancel(payCallback);
        HttpClient.cancel(statusCallback);
    }

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            String orderId = order.paymentRequest.getOrderId();
            // Without an order id nothing is queried and nothing is rescheduled. Only
            // statusCallback or a new onPageReady posts the task again.
            if (!stopped && orderId != null) {
                HttpClient.queryOrderStatus(orderId, PaySettings.getAppId(), PaySettings.getSecret(), statusCallback);
            }
        }
    };

    private final HttpClient.HttpCallback<PaymentRequest> payCallback = new HttpClient.HttpCallback<PaymentRequest>() {
        @Override
        public void onSuccess(PaymentRequest request) {
            if (!stopped) {
                // The id is saved to the database before the overlay shows the pay url.
                OrderDao.getInstance(activity).insertOrder(request.getOrderId());
                callback.updateOverlay(request.getUrl());
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Throwable cause) {
            if (!stopped) {
                Toast.makeText(activity, "下单失败，请重试", Toast.LENGTH_SHORT).show();
                // A null url closes the overlay after the failed order request.
                callback.updateOverlay(null);
            }
        }
    };

    private final HttpClient.HttpCallback<OrderInfo> statusCallback = new HttpClient.HttpCallback<OrderInfo>() {
        @Override
        public void onSuccess(OrderInfo info) {
            if (stopped) {
                return;
            }
            if (info.status == STATUS_PAID) {
                stop();
                order.notifyResult(PaySettings.RESULT_SUCCESS);
                activity.finish();
            } else {
                // The order is not paid yet, so the next query runs 3 s later; a failed query
                // below does the same.
                handler.postDelayed(pollTask, POLL_INTERVAL);
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Throwable cause) {
            if (!stopped) {
                handler.postDelayed(pollTask, POLL_INTERVAL);
            }
        }
    };
}
