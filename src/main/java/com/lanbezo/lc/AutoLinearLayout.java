/*
 * LinearLayout that passes itself to AutoUtils.auto and gives the inflated layout params of each child to
 * AutoUtils.scaleLayoutParams before the framework uses them.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoUtils.auto(this);

    }

    /**
     * The params keep their LinearLayout type, weight included, and the object given to AutoUtils.scaleLayoutParams is
     * the one returned.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params = super.generateLayoutParams(attrs);
        AutoUtils.scaleLayoutParams(params);
        return params;
    }
}
