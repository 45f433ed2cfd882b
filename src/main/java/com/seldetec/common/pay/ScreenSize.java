/*
 * Returns the current display width and height in pixels from the context's resources.
 */
package com.seldetec.common.pay;

import android.content.Context;

public class ScreenSize {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
