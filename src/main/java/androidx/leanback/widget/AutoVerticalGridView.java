package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lanbezo.lc.AutoUtils;

public class AutoVerticalGridView extends VerticalGridView {

    public AutoVerticalGridView(Context context, AttributeSet attrs) {
        // Passes no default style so every construction path reaches AutoUtils.auto after super.
        this(context, attrs, 0);
    }

    public AutoVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoUtils.auto(this);
    }
}
