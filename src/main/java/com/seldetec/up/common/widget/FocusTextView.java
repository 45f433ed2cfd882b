/*
 * Every setter stores its input and calls refresh, which rebuilds the shown text from all the
 * fields at once. The order of checks in refresh decides which text wins. The progress bar itself
 * is painted in onDraw, underneath the text.
 */
package com.seldetec.up.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.seldetec.up.R;

/**
 * A mode button's text: the normal text, or the focused text over its subtitle while focused;
 * "preparing" and then the download progress (a filled bar behind the percentage) replace both
 * until resetProgress.
 */
public class FocusTextView extends TextView {

    private String normalText = "";
    private String focusedText = "";
    private String focusedSubText = "";
    private boolean focused;
    /** 0 text, 1 preparing, 2 progress */
    private int state;
    /**
     * A fraction from 0 to 1 that sets both the bar width and the percentage.
     */
    private float progress;
    private final Paint paint = new Paint();

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        paint.setColor(0x8033B36B);
    }

    public void setNormalText(String text) {
        normalText = text;
        refresh();
    }

    public void setFocusedText(String text, String subText) {
        focusedText = text;
        focusedSubText = subText;
        refresh();
    }

    public void setFocusState(boolean hasFocus) {
        focused = hasFocus;
        refresh();
    }

    public void showPreparing() {
        state = 1;
        refresh();
    }

    public void showProgress() {
        state = 2;
        // Each new download starts its bar from empty.
        progress = 0;
        refresh();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        refresh();
    }

    public void resetProgress() {
        state = 0;
        progress = 0;
        refresh();
    }

    private void refresh() {
        // Preparing and progress are checked before focus, so a focus change during a download
        // does not bring back the button text.
        if (state == 1) {
            setText(R.string.details_preparing);
        } else if (state == 2) {
            // The fraction is cut down to a whole percent: 0.456 shows as 45.
            setText(getContext().getString(R.string.details_progress, (int) (progress * 100)));
        } else if (focused && !TextUtils.isEmpty(focusedText)) {
            setText(TextUtils.isEmpty(focusedSubText) ? focusedText : focusedText + "\n" + focusedSubText);
        } else {
            setText(normalText);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing the bar before super.onDraw keeps the text on top of it.
        if (state == 2) {
            canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
