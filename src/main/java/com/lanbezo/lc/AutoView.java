/*
 * View that passes itself to AutoUtils.auto and then rewrites its padding, scroll offset, scale, pivot,
 * translation and, on API 21 and up, translation Z and elevation, each starting from the value
 * loaded from XML.
 */
package com.lanbezo.lc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class AutoView extends View {

    public AutoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public AutoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoUtils.auto(this);

        // Int values go through AutoUtils.scaleInt and float values through AutoUtils.scaleFloat; each getter runs before its
        // setter, so it sees the loaded value.
        setPadding(AutoUtils.scaleInt(getPaddingLeft()),
                AutoUtils.scaleInt(getPaddingTop()),
                AutoUtils.scaleInt(getPaddingRight()),
                AutoUtils.scaleInt(getPaddingBottom()));
        setScaleX(AutoUtils.scaleFloat(getScaleX()));
        setScaleY(AutoUtils.scaleFloat(getScaleY()));
        setPivotX(AutoUtils.scaleFloat(getPivotX()));
        setPivotY(AutoUtils.scaleFloat(getPivotY()));

        setScrollX(AutoUtils.scaleInt(getScrollX()));
        setScrollY(AutoUtils.scaleInt(getScrollY()));
        setTranslationX(AutoUtils.scaleFloat(getTranslationX()));
        setTranslationY(AutoUtils.scaleFloat(getTranslationY()));
        // setTranslationZ and setElevation exist only from API 21, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslationZ(AutoUtils.scaleFloat(getTranslationZ()));
            setElevation(AutoUtils.scaleFloat(getElevation()));
        }
    }


}
