/*
 * A relative layout whose constructors and focus-change handling all pass straight to
 * AutoRelativeLayout; it declares a FocusObserver type and setter but keeps no state.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lanbezo.lc.AutoRelativeLayout;

public class FocusObservableRelativeLayout extends AutoRelativeLayout {

    public interface FocusObserver {

    }

    public FocusObservableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusObservableRelativeLayout(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFocusedObserable(FocusObserver observable) {
    }

    /**
     * Focus changes go only to the superclass and are not reported anywhere else.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
