/*
 * View that passes itself to c_2.g and then rewrites its padding, scroll offset, scale, pivot,
 * translation and, on API 21 and up, translation Z and elevation, each starting from the value
 * loaded from XML.
 */
package com.lanbezo.lc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import m4.c_2;

public class AutoView extends View {

    public AutoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public AutoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        c_2.g(this);

        // Int values go through c_2.b and float values through c_2.a; each getter runs before its
        // setter, so it sees the loaded value.
        setPadding(c_2.b(getPaddingLeft()),
                c_2.b(getPaddingTop()),
                c_2.b(getPaddingRight()),
                c_2.b(getPaddingBottom()));
        setScaleX(c_2.a(getScaleX()));
        setScaleY(c_2.a(getScaleY()));
        setPivotX(c_2.a(getPivotX()));
        setPivotY(c_2.a(getPivotY()));

        setScrollX(c_2.b(getScrollX()));
        setScrollY(c_2.b(getScrollY()));
        setTranslationX(c_2.a(getTranslationX()));
        setTranslationY(c_2.a(getTranslationY()));
        // setTranslationZ and setElevation exist only from API 21, so older devices skip them.
        if (Build.VERSION.SDK_INT >= 21) {
            setTranslationZ(c_2.a(getTranslationZ()));
            setElevation(c_2.a(getElevation()));
        }
    }


}
