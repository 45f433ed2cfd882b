/*
 * A vertical LinearLayout that inflates the lb_list_row2 layout into itself and exposes the
 * HorizontalGridView found under row_content, so callers reach the row's grid through getGridView.
 */
package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.tvjianshen.tvfit.hz.R;

/**
 * Inflates the content view for a ListRow. A ListRowView is made of a HorizontalGridView.
 */
public final class WKListRowView extends LinearLayout {
    private HorizontalGridView gridView;

    public WKListRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WKListRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views to this layout, which is why the
        // findViewById below can find the grid.
        LayoutInflater.from(context).inflate(R.layout.lb_list_row2, this);

        gridView =  findViewById(R.id.row_content);
        // The grid is not treated as fixed size, so it is measured again when its adapter contents
        // change.
        gridView.setHasFixedSize(false);
        setOrientation(LinearLayout.VERTICAL);
        // With FOCUS_AFTER_DESCENDANTS the row takes focus only when no child view takes it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public HorizontalGridView getGridView() {
        return gridView;
    }
}
