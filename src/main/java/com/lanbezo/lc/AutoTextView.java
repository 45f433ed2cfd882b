/*
 * TextView that passes itself to AutoUtils.auto during construction, then feeds its text size, drawable
 * padding and extra line spacing through AutoUtils helpers; setAutoTextSize applies the same AutoUtils.scaleFloat step
 * to sizes set later from code.
 */
package com.lanbezo.lc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/***
 * 自适应文字
 *
 */
public class AutoTextView extends TextView {

    public AutoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The size goes through AutoUtils.scaleFloat and is then set in pixels, so the caller's value is not read as
     * sp.
     */
    public void setAutoTextSize(float size) {
        size = AutoUtils.scaleFloat(size);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @SuppressLint("NewApi")
    public AutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoUtils.auto(this);

        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AutoUtils.scaleFloat(getTextSize()));
        setCompoundDrawablePadding(
                AutoUtils.scaleInt(getCompoundDrawablePadding()));
        setLineSpacing(
                AutoUtils.scaleFloat(getLineSpacingExtra()),
                getLineSpacingMultiplier());

    }


}
