/*
 * LinearLayout that passes itself to c_2.g and gives the inflated layout params of each child to
 * c_2.f before the framework uses them.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import m4.c_2;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        c_2.g(this);

    }

    /**
     * The params keep their LinearLayout type, weight included, and the object given to c_2.f is
     * the one returned.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params2 = super.generateLayoutParams(attrs);
        c_2.f(params2);
        return params2;
    }
}
