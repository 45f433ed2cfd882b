/*
 * Button whose constructor hands itself to c_2.g, then writes back its XML-loaded text size
 * through c_2.a and its compound drawable padding through c_2.b.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import m4.c_2;

public class AutoButton extends Button {

    public AutoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        c_2.g(this);
        // getTextSize reports pixels, so the value is set back in COMPLEX_UNIT_PX; the
        // one-argument setTextSize would read it as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                c_2.a(getTextSize()));
        setCompoundDrawablePadding(c_2.b(getCompoundDrawablePadding()));

    }


}
