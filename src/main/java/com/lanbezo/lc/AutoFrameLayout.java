/*
 * FrameLayout that passes itself to AutoUtils.auto at construction and hands the XML-built layout params of
 * every child to AutoUtils.scaleLayoutParams.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/***
 * 
 * 仿FrameLayout
 *
 */
public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoUtils.auto(this);

    }

    /**
     * Called for each child inflated from XML; the same params object given to AutoUtils.scaleLayoutParams is returned,
     * and no result from AutoUtils.scaleLayoutParams is used.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params = super.generateLayoutParams(attrs);
        AutoUtils.scaleLayoutParams(params);
        return params;
    }
}
