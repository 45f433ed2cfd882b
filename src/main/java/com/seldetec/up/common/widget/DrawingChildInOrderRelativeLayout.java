package com.seldetec.up.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A details mode button: its children draw in their declared order (highlight rect, then text).
 */
public class DrawingChildInOrderRelativeLayout extends RelativeLayout {

    public DrawingChildInOrderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
