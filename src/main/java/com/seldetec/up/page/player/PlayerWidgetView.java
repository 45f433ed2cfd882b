/*
 * Draws the live overlay on a playing exercise and keeps it in step with the course. The title
 * line joins the course title with the learning or training label and is rebuilt when either
 * changes. The seek bar is sized to the whole course in milliseconds and then moved by the caller.
 * Tips stay up for five seconds through one shared hide runnable, which pause, resume, reset and
 * release cancel or post again.
 */
package com.seldetec.up.page.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldetec.up.R;
import com.seldetec.up.page.player.audio.TipPlayer;
import com.seldetec.up.page.player.model.cue.TipCue;
import com.seldetec.up.page.player.model.item.PlayerItem;

import java.util.List;

/** The overlay on a playing exercise: course title and mode, calories, next exercise, tips and the course seek bar. */
public class PlayerWidgetView extends FrameLayout {
    private static final long TIP_SHOW_MS = 5000;
    private final TextView titleView;
    private final TextView calorieView;
    private final TextView nextView;
    private final TextView tipView;
    private final ProgressBar seekBar;
    private String courseTitle = "";
    private int courseMode;
    /**
     * showTip removes this before posting it, so a new tip restarts the five seconds instead of
     * being hidden early by the previous tip's timer.
     */
    private final Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            tipView.setVisibility(GONE);
        }
    };

    public PlayerWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_widget, this);
        titleView = findViewById(R.id.player_widget_title);
        calorieView = findViewById(R.id.player_widget_calorie);
        nextView = findViewById(R.id.player_widget_next);
        tipView = findViewById(R.id.player_widget_tip);
        seekBar = findViewById(R.id.player_widget_seekbar);
    }

    public void setCourseMode(int mode) {
        courseMode = mode;
        showTitle();
    }

    public void setCourseTitle(String title) {
        courseTitle = title == null ? "" : title;
        showTitle();
    }

    private void showTitle() {
        // Mode 1 gets the learning label and any other value gets training. With no title only the
        // label shows; otherwise it reads, for example, "Core · " followed by the label.
        String mode = getContext().getString(courseMode == 1 ? R.string.player_mode_learning : R.string.player_mode_training);
        titleView.setText(courseTitle.length() == 0 ? mode : courseTitle + " · " + mode);
    }

    /** The seek bar spans the whole course. */
    public void setItemData(List<PlayerItem> items) {
        long total = 0;
        for (PlayerItem item : items) {
            total += item.getDuration();
        }
        // Durations are in ms, so items of 30000, 10000 and 45000 give a max of 85000, and
        // setSeekBarProgress takes the course position in ms.
        seekBar.setMax((int) total);
    }

    public void setCalorie(int calorie) {
        calorieView.setText(getContext().getString(R.string.player_calorie, calorie));
    }

    /** null hides the line. */
    public void setNextActionTitle(String title) {
        nextView.setVisibility(title == null ? GONE : VISIBLE);
        nextView.setText(title == null ? "" : getContext().getString(R.string.player_next_action, title));
    }

    public void setSeekBarProgress(int ms) {
        seekBar.setProgress(ms);
    }

    /** Shows the tip for a few seconds and reads out its voice. */
    public void showTip(TipCue tip, String title, TipPlayer tipPlayer) {
        tipView.setText(title == null || title.length() == 0 ? tip.getText() : title + ": " + tip.getText());
        tipView.setVisibility(VISIBLE);
        tipPlayer.play(tip.getUrl());
        removeCallbacks(hideTip);
        postDelayed(hideTip, TIP_SHOW_MS);
    }

    /** Clears what belongs to the previous item. */
    public void reset() {
        removeCallbacks(hideTip);
        tipView.setVisibility(GONE);
        nextView.setVisibility(GONE);
    }

    public void pause() {
        removeCallbacks(hideTip);
    }

    /**
     * Posts a full five seconds again, not the time that was left at pause, so a tip that was
     * showing at pause stays up longer overall.
     */
    public void resume() {
        if (tipView.getVisibility() == VISIBLE) {
            postDelayed(hideTip, TIP_SHOW_MS);
        }
    }

    /**
     * Removes the pending hide so it cannot run after the player has let the view go.
     */
    public void release() {
        removeCallbacks(hideTip);
    }
}
