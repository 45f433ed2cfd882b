/*
 * Pairs a PaymentRequest with an optional listener. Title and subtitle come from the global
 * PaySettings, not from the request, and notifyResult hands a result code back together with the
 * request.
 */
package com.ixvevio.pay.order;

import com.ixvevio.pay.PaySettings;
import com.ixvevio.pay.PaymentRequest;

public class PayOrder {
    public PaymentRequest paymentRequest;
    public PaySettings.OrderListener listener;

    public PayOrder(PaymentRequest paymentRequest, PaySettings.OrderListener listener) {
        this.paymentRequest = paymentRequest;
        this.listener = listener;
    }

    public final String getTitle() {
        return PaySettings.getTitle();
    }

    public final String getSubtitle() {
        return PaySettings.getSubtitle();
    }

    /**
     * Does nothing when no listener was given.
     */
    public final void notifyResult(int result) {
        if (listener != null) {
            listener.onResult(result, paymentRequest);
        }
    }
}
