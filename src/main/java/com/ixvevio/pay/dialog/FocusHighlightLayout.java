/*
 * Frame container that holds at most one focus highlight drawable and paints it beneath its
 * children; updateHighlight sets or clears it and then requests a redraw.
 */
package com.ixvevio.pay.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * 焦点着色容器
 */
class FocusHighlightLayout extends FrameLayout implements FocusHighlightListener {

    private DrawableBounds highlight;

    public FocusHighlightLayout(Context context) {
        super(context);
    }

    @Override
    public void updateHighlight(boolean hasFocus, DrawableBounds hl, Rect bounds) {
        // Any null or empty input clears the highlight, so a focus loss always removes it.
        if (null != hl && hasFocus && null != bounds && !bounds.isEmpty()) {
            // 接收高亮
            highlight = hl;
            highlight.setBounds(bounds);
        } else {
            // 取消高亮
            highlight = null;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The highlight is skipped in touch mode, and it is drawn before super so that the
        // children paint over it.
        if (null != highlight && !isInTouchMode()) {
            highlight.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
