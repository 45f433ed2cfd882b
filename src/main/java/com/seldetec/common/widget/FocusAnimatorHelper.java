package com.seldetec.common.widget;

import android.view.View;

import androidx.leanback.widget.FocusHighlight;

import com.tvjianshen.tvfit.hz.R;

/**
 * Focus zoom of one view, as leanback's FocusHighlight: style 1 small, 2 medium, 3 large, 4 xsmall,
 * other values no zoom. Focused views scale to the style's factor, unfocused ones back to 1.
 */
public class FocusAnimatorHelper {
    private static final int DURATION = 150;
    private final View view;
    private final float scale;

    private FocusAnimatorHelper(View view, float scale) {
        this.view = view;
        this.scale = scale;
    }

    public static FocusAnimatorHelper getFocusAnimator(View view, int zoomStyle) {
        int res;
        switch (zoomStyle) {
            case FocusHighlight.ZOOM_FACTOR_SMALL: res = R.fraction.lb_focus_zoom_factor_small; break;
            case FocusHighlight.ZOOM_FACTOR_MEDIUM: res = R.fraction.lb_focus_zoom_factor_medium; break;
            case FocusHighlight.ZOOM_FACTOR_LARGE: res = R.fraction.lb_focus_zoom_factor_large; break;
            case FocusHighlight.ZOOM_FACTOR_XSMALL: res = R.fraction.lb_focus_zoom_factor_xsmall; break;
            default: return new FocusAnimatorHelper(view, 1f);
        }
        return new FocusAnimatorHelper(view, view.getResources().getFraction(res, 1, 1));
    }

    /** immediate sets the end scale at once; otherwise it animates there. */
    public void animateFocus(boolean focused, boolean immediate) {
        float end = focused ? scale : 1f;
        view.animate().cancel();
        if (immediate) {
            view.setScaleX(end);
            view.setScaleY(end);
        } else {
            view.animate().scaleX(end).scaleY(end).setDuration(DURATION).start();
        }
    }
}
