package com.ixvevio.pay.dialog;

import android.graphics.Rect;

/**
 * 焦点着色监听器
 */
interface FocusHighlightListener {

    /**
     * 当有焦点改变时
     */
    void updateHighlight(boolean hasFocus, DrawableBounds hl, Rect bounds);
}
