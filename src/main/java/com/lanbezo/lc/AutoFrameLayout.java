/*
 * FrameLayout that passes itself to c_2.g at construction and hands the XML-built layout params of
 * every child to c_2.f.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import m4.c_2;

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
        c_2.g(this);

    }

    /**
     * Called for each child inflated from XML; the same params object given to c_2.f is returned,
     * and no result from c_2.f is used.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params2 = super.generateLayoutParams(attrs);
        c_2.f(params2);
        return params2;
    }
}
