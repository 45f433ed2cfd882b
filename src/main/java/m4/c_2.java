package m4;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen scaling: sizes are written for a 1920 px wide screen and scaled by k = screen width / 1920.
 * Int values <= 0 (MATCH_PARENT, WRAP_CONTENT, -1 "none") are kept as they are.
 */
public class c_2 {
    private static final float DESIGN_WIDTH = 1920f;

    private static float k() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    /** Hook every Auto view calls first; each view scales its own sizes after it. */
    public static void g(View view) {
    }

    /** Float sizes (text, spacing, translation) have no sentinel values: all are scaled. */
    public static float a(float px) {
        return px * k();
    }

    public static int b(int px) {
        return px <= 0 ? px : Math.max(1, Math.round(px * k()));
    }

    /** Scales the positive width, height and margins of a child's layout params. */
    public static ViewGroup.LayoutParams f(ViewGroup.LayoutParams lp) {
        lp.width = b(lp.width);
        lp.height = b(lp.height);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
            m.setMargins(b(m.leftMargin), b(m.topMargin), b(m.rightMargin), b(m.bottomMargin));
            m.setMarginStart(b(m.getMarginStart()));
            m.setMarginEnd(b(m.getMarginEnd()));
        }
        return lp;
    }
}
