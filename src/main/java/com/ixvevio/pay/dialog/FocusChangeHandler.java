/*
 * Bridges view focus events to a FocusHighlightListener: on gain it asks the subclass for a
 * highlight drawable and uses FocusUtils to compute where to draw it.
 */
package com.ixvevio.pay.dialog;

import android.graphics.Rect;
import android.view.View;

/**
 * 焦点改变时的处理器
 */
abstract class FocusChangeHandler implements View.OnFocusChangeListener {
    // 焦点边框通知器
    private FocusHighlightListener highlighter;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The listener is looked up on the first event and then cached; if none is found, the
        // lookup runs again on the next event.
        if (null == highlighter) {
            highlighter = FocusUtils.findHighlightListener(v);
        }

        if (null != highlighter) {
            DrawableBounds hl = null;
            Rect r = null;
            if (hasFocus) {
                hl = createHighlight(v);
                r = FocusUtils.getFocusBounds(v, highlighter);
            }
            // On focus loss both values stay null, which tells the listener to drop the highlight.
            highlighter.updateHighlight(hasFocus, hl, r);
        }
    }

    /**
     * 创建要显示的焦点边框
     *
     * @param v 当前的获得焦点的视图
     * @return 焦点边框
     */
    public abstract DrawableBounds createHighlight(View v);
}
