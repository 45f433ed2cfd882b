/*
 * Cycles through texts with a single Runnable that reposts itself every 4 s. start, stop, pause
 * and resume only add or remove that post, and running records whether resume may post it again.
 */
package com.seldetec.up.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/** Shows the texts of a list one after another, each rolling up into place every few seconds. */
public class RollingUpTextWidget extends TextView {
    private static final long INTERVAL = 4000;
    private List<String> texts;
    private int index;
    private boolean running;
    private final Runnable roller = new Runnable() {
        @Override
        public void run() {
            // An empty or missing list ends the cycle without reposting.
            if (texts == null || texts.isEmpty()) {
                return;
            }
            // The index wraps by the list size, so with three texts the order is 0, 1, 2, 0 and so
            // on.
            setText(texts.get(index % texts.size()));
            index++;
            // Shifting the view down by its own height and animating back to 0 makes each text
            // slide up into place.
            setTranslationY(getHeight());
            animate().translationY(0).setDuration(300).start();
            postDelayed(this, INTERVAL);
        }
    };

    public RollingUpTextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextList(List<String> list) {
        texts = list;
        index = 0;
    }

    public void start() {
        stop();
        index = 0;
        running = true;
        roller.run();
    }

    public void stop() {
        running = false;
        removeCallbacks(roller);
    }

    public void pause() {
        removeCallbacks(roller);
    }

    /**
     * Resume waits a full interval before showing the next text rather than showing one at once.
     */
    public void resume() {
        if (running) {
            removeCallbacks(roller);
            postDelayed(roller, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(roller);
        super.onDetachedFromWindow();
    }
}
