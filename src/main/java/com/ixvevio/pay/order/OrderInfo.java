/*
 * Holds one order's number, status code, fee, name, creation time and status text, filled from a
 * JSON object.
 */
package com.ixvevio.pay.order;

import org.json.JSONObject;

public class OrderInfo {
    public String orderNo;
    public int status;
    public double fee;
    public String name;
    public String createdAt;
    public String statusText;

    /**
     * The order number comes from the caller, not from the JSON. Missing keys give 0 for status,
     * NaN for fee and an empty string for the text fields.
     */
    public static OrderInfo fromJson(String orderNo, JSONObject data) {
        OrderInfo order = new OrderInfo();
        order.orderNo = orderNo;
        order.status = data.optInt("status");
        order.fee = data.optDouble("fee");
        order.name = data.optString("name");
        order.createdAt = data.optString("created_at");
        order.statusText = data.optString("status_text");
        return order;
    }
}
