/*
 * ImageView that passes itself to AutoUtils.auto during construction and then writes its baseline back
 * after running it through AutoUtils.scaleInt.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoImageView extends ImageView {

    public AutoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoUtils.auto(this);
        setBaseline(AutoUtils.scaleInt(getBaseline()));


    }

}
