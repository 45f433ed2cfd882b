package com.ixvevio.pay.dialog;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Finds the container that draws focus highlights, and a view's bounds in its coordinates.
 */
final class FocusUtils {
    static FocusHighlightListener findHighlightListener(View v) {
        ViewParent p = v.getParent();
        while (p != null && !(p instanceof FocusHighlightListener)) {
            p = p.getParent();
        }
        return (FocusHighlightListener) p;
    }

    static Rect getFocusBounds(View v, FocusHighlightListener highlighter) {
        Rect r = new Rect();
        v.getDrawingRect(r);
        ((ViewGroup) highlighter).offsetDescendantRectToMyCoords(v, r);
        return r;
    }
}
