/*
 * EditText that passes itself to AutoUtils.auto once the superclass has applied the XML attributes, then
 * feeds its text size, drawable padding and extra line spacing back through AutoUtils helpers.
 */
package com.lanbezo.lc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class AutoEditText extends EditText {

    public AutoEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public AutoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoUtils.auto(this);

        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AutoUtils.scaleFloat(getTextSize()));
        setCompoundDrawablePadding(
                AutoUtils.scaleInt(getCompoundDrawablePadding()));
        // Only the added spacing goes through AutoUtils.scaleFloat; the multiplier is kept as loaded.
        setLineSpacing(
                AutoUtils.scaleFloat(getLineSpacingExtra()),
                getLineSpacingMultiplier());
    }

}
