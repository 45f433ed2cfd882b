/*
 * Carries one product's name, price and a fixed quantity of 1, plus the payment type and custom
 * JSON that PayController and its callers set before the pay request. The server's answer supplies
 * the pay page url and the order id, which the pay flow reads back through the getters.
 */
package com.ixvevio.pay;

import org.json.JSONObject;

/**
 * One product to pay for. The server fills in the pay page url and the order id.
 */
public class PaymentRequest {
    private final String name;
    private final double price;
    private int quantity = 1;
    private int paymentType;
    private String notifyUrl = "";
    private JSONObject customData;
    private String url;
    private String orderId;

    public PaymentRequest(String name, double price) {
        // Null becomes "", so getName never returns null and callers can test its length directly.
        this.name = name == null ? "" : name;
        this.price = price;
    }

    public String getName() { return name; }

    public double getPrice() { return price; }

    public int getQuantity() { return quantity; }

    public int getPaymentType() { return paymentType; }

    public void setPaymentType(int paymentType) { this.paymentType = paymentType; }

    public String getNotifyUrl() { return notifyUrl; }

    public JSONObject getCustomData() { return customData; }

    public void setCustomData(JSONObject customData) { this.customData = customData; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getOrderId() { return orderId; }

    public void setOrderId(String orderId) { this.orderId = orderId; }
}
