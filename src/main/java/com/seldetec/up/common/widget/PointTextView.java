/*
 * Animates a trailing ellipsis with one Runnable that reposts itself every 500 ms on the view's
 * own queue.
 */
package com.seldetec.up.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows a text followed by one to three dots that keep cycling while the view is attached. */
public class PointTextView extends TextView {
    private String base = "";
    private int dots;
    private final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            // The dot count goes 1, 2, 3, 1 and so on; starting from 0, the first step shows one
            // dot.
            dots = dots % 3 + 1;
            setText(base + "...".substring(0, dots));
            postDelayed(this, 500);
        }
    };

    public PointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPointText(String text) {
        base = text;
        dots = 0;
        // Removing the pending step first keeps only one chain running, and run() shows the first
        // frame at once.
        removeCallbacks(stepper);
        stepper.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // After the view is detached the dots stop until showPointText is called again.
        removeCallbacks(stepper);
        super.onDetachedFromWindow();
    }
}
