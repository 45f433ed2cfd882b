package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

import m4.c_2;

public class AutoVerticalGridView extends VerticalGridView {

    public AutoVerticalGridView(Context context, AttributeSet attrs) {
        // Passes no default style so every construction path reaches c_2.g after super.
        this(context, attrs, 0);
    }

    public AutoVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        c_2.g(this);
    }
}
