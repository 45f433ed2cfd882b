/*
 * ProgressBar whose only addition is handing itself to AutoUtils.auto after the superclass constructor has
 * applied the XML attributes and styles.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/***
 * 自适应进度条
 *
 */
public class AutoProgressBar extends ProgressBar {

    public AutoProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoUtils.auto(this);
    }


}
