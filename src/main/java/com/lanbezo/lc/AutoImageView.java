/*
 * ImageView that passes itself to c_2.g during construction and then writes its baseline back
 * after running it through c_2.b.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import m4.c_2;

public class AutoImageView extends ImageView {

    public AutoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        c_2.g(this);
        setBaseline(c_2.b(getBaseline()));


    }

}
