/*
 * Wraps a Drawable so that a rectangle given for a view is widened outward by fixed padding on
 * each side before it becomes the drawable's bounds. The wrapped drawable can then paint around
 * the view, for example as a focus ring, instead of inside it.
 */
package com.ixvevio.pay.dialog;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/*package-private*/class DrawableBounds {
    private final int paddingTop;
    private final int paddingLeft;
    private final int paddingRight;
    private final int paddingBottom;
    private Drawable drawable;

    /**
     * 根据初始Rect获取Drawable新的作用域Rect
     */
    public DrawableBounds(Drawable drawable, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.drawable = drawable;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public void setBounds(Rect initRect) {
        setBounds(initRect.left, initRect.top, initRect.right, initRect.bottom);
    }

    /**
     * Left and top are moved out by subtraction, right and bottom by addition. For example,
     * (10,20,110,80) with padding 5 on every side becomes (5,15,115,85).
     */
    public void setBounds(int left, int top, int right, int bottom) {
        drawable.setBounds(left - paddingLeft,
                top - paddingTop,
                right + paddingRight,
                bottom + paddingBottom);
    }


    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

}
