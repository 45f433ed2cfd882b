package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lanbezo.lc.AutoUtils;

public class AutoHorizontalGridView extends HorizontalGridView {

    public AutoHorizontalGridView(Context context, AttributeSet attrs) {
        // Passes no default style so every construction path runs AutoUtils.auto once, after the grid is
        // built.
        this(context, attrs, 0);
    }

    public AutoHorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs only after super has finished, on the fully constructed grid.
        AutoUtils.auto(this);
    }
}
