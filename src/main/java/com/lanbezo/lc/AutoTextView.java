/*
 * TextView that passes itself to c_2.g during construction, then feeds its text size, drawable
 * padding and extra line spacing through c_2 helpers; setAutoTextSize applies the same c_2.a step
 * to sizes set later from code.
 */
package com.lanbezo.lc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import m4.c_2;

/***
 * 自适应文字
 *
 */
public class AutoTextView extends TextView {

    public AutoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The size goes through c_2.a and is then set in pixels, so the caller's value is not read as
     * sp.
     */
    public void setAutoTextSize(float size) {
        size = c_2.a(size);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @SuppressLint("NewApi")
    public AutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        c_2.g(this);

        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                c_2.a(getTextSize()));
        setCompoundDrawablePadding(
                c_2.b(getCompoundDrawablePadding()));
        setLineSpacing(
                c_2.a(getLineSpacingExtra()),
                getLineSpacingMultiplier());

    }


}
