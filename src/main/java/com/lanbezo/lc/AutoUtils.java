package com.lanbezo.lc;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen scaling: sizes are written for a 1920 px wide screen and scaled by screen width / 1920.
 * Int values <= 0 (MATCH_PARENT, WRAP_CONTENT, -1 "none") are kept as they are.
 */
public class AutoUtils {
    private static final float DESIGN_WIDTH = 1920f;

    private static float scaleRatio() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    /** Hook every Auto view calls first; each view scales its own sizes after it. */
    public static void auto(View view) {
    }

    /** Float sizes (text, spacing, translation) have no sentinel values: all are scaled. */
    public static float scaleFloat(float px) {
        return px * scaleRatio();
    }

    public static int scaleInt(int px) {
        return px <= 0 ? px : Math.max(1, Math.round(px * scaleRatio()));
    }

    /** Scales the positive width, height and margins of a child's layout params. */
    public static ViewGroup.LayoutParams scaleLayoutParams(ViewGroup.LayoutParams lp) {
        lp.width = scaleInt(lp.width);
        lp.height = scaleInt(lp.height);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
            m.setMargins(scaleInt(m.leftMargin), scaleInt(m.topMargin), scaleInt(m.rightMargin), scaleInt(m.bottomMargin));
            m.setMarginStart(scaleInt(m.getMarginStart()));
            m.setMarginEnd(scaleInt(m.getMarginEnd()));
        }
        return lp;
    }
}
