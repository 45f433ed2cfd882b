package com.ixvevio.pay;

/**
 * The pay page as its PayController drives it.
 */
public interface PayCallback {
    void setHeaderText(CharSequence text);

    void setAmount(double amount);

    void setHintText(CharSequence text);

    /** A url shows that pay page in the overlay; null closes the overlay. */
    void updateOverlay(String url);
}
