/*
 * Button whose constructor hands itself to AutoUtils.auto, then writes back its XML-loaded text size
 * through AutoUtils.scaleFloat and its compound drawable padding through AutoUtils.scaleInt.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class AutoButton extends Button {

    public AutoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoUtils.auto(this);
        // getTextSize reports pixels, so the value is set back in COMPLEX_UNIT_PX; the
        // one-argument setTextSize would read it as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AutoUtils.scaleFloat(getTextSize()));
        setCompoundDrawablePadding(AutoUtils.scaleInt(getCompoundDrawablePadding()));

    }


}
