/*
 * EditText that passes itself to c_2.g once the superclass has applied the XML attributes, then
 * feeds its text size, drawable padding and extra line spacing back through c_2 helpers.
 */
package com.lanbezo.lc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import m4.c_2;

public class AutoEditText extends EditText {

    public AutoEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public AutoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        c_2.g(this);

        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                c_2.a(getTextSize()));
        setCompoundDrawablePadding(
                c_2.b(getCompoundDrawablePadding()));
        // Only the added spacing goes through c_2.a; the multiplier is kept as loaded.
        setLineSpacing(
                c_2.a(getLineSpacingExtra()),
                getLineSpacingMultiplier());
    }

}
