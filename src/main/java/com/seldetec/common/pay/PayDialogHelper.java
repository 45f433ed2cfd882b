package com.seldetec.common.pay;

import android.app.Activity;
import android.content.Context;

/**
 * Remembers a payment seen by PayStatusMonitor until a player closes: shouldShow() answers once
 * whether the pay result should be shown to the caller (result 701).
 */
public class PayDialogHelper {
    private static final PayDialogHelper INSTANCE = new PayDialogHelper();
    private boolean payed;

    public static PayDialogHelper getInstance() {
        return INSTANCE;
    }

    public void onPayed(Activity activity) {
        payed = true;
    }

    public boolean shouldShow(Context context) {
        boolean show = payed;
        payed = false;
        return show;
    }
}
