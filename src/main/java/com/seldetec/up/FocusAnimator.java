package com.seldetec.up;

import android.view.View;
import androidx.leanback.widget.FocusHighlight;

import com.seldetec.common.widget.FocusAnimatorHelper;

/** Medium focus zoom for the details page cards. */
public class FocusAnimator {
    public static void animateFocus(View view, boolean hasFocus) {
        FocusAnimatorHelper.getFocusAnimator(view, FocusHighlight.ZOOM_FACTOR_MEDIUM).animateFocus(hasFocus, false);
    }
}
