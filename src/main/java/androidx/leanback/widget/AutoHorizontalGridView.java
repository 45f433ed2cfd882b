package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

import m4.c_2;

public class AutoHorizontalGridView extends HorizontalGridView {

    public AutoHorizontalGridView(Context context, AttributeSet attrs) {
        // Passes no default style so every construction path runs c_2.g once, after the grid is
        // built.
        this(context, attrs, 0);
    }

    public AutoHorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs only after super has finished, on the fully constructed grid.
        c_2.g(this);
    }
}
