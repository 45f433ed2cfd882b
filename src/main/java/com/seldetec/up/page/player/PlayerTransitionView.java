/*
 * Shows a full-screen card for the steps without a clip and reports through OnFinishListener when
 * the step's duration has run out. showRest, showTransition and showGap all go through show, which
 * cancels any running timer, fills the texts and starts a one-second countdown over the item's
 * duration. Only rest and transition show the seconds left. pause, resume and reset all act on
 * that single timer.
 */
package com.seldetec.up.page.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldetec.up.R;
import com.seldetec.up.page.player.audio.TipPlayer;
import com.seldetec.up.page.player.model.item.GapItem;
import com.seldetec.up.page.player.model.item.PlayerItem;
import com.seldetec.up.page.player.model.item.RestItem;
import com.seldetec.up.page.player.model.item.TransitionItem;
import com.seldetec.up.timer.CountdownTimer;

/** Full screen card for the items without a clip (rest, transition, gap); tells when the item's time is up. */
public class PlayerTransitionView extends FrameLayout {
    public interface OnFinishListener {
        void onFinish();
    }

    private final TextView titleView;
    private final TextView countView;
    private final TextView subView;
    private CountdownTimer timer;

    public PlayerTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_transition, this);
        titleView = findViewById(R.id.player_transition_title);
        countView = findViewById(R.id.player_transition_count);
        subView = findViewById(R.id.player_transition_sub);
        setVisibility(GONE);
    }

    /**
     * The second line names the next exercise only when a non-empty next title is given.
     */
    public void showRest(RestItem item, String nextTitle, OnFinishListener listener) {
        show(item, getContext().getString(R.string.player_rest),
                nextTitle == null || nextTitle.length() == 0 ? "" : getContext().getString(R.string.player_next_action, nextTitle),
                true, listener);
    }

    public void showTransition(TransitionItem item, TipPlayer tipPlayer, OnFinishListener listener) {
        show(item, item.getTitle(), "", true, listener);
        // The voice starts along with the card; an empty voice url only stops the tip player's
        // previous sound.
        tipPlayer.play(item.getVoice());
    }

    public void showGap(GapItem item, OnFinishListener listener) {
        show(item, "", "", false, listener);
    }

    private void show(PlayerItem item, String title, String sub, final boolean counting, final OnFinishListener listener) {
        // Cancelling the old timer first means the previous item's onFinish can no longer fire
        // once the new card is up.
        reset();
        titleView.setText(title);
        subView.setText(sub);
        countView.setText("");
        setVisibility(VISIBLE);
        timer = new CountdownTimer(item.getDuration(), 1000, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (counting) {
                    // Rounds up so the count shows whole seconds left: 4001 ms shows 5, 4000 shows
                    // 4, 1 ms shows 1.
                    countView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                // Cleared before calling back, so a show started from inside the listener keeps
                // its new timer, and a later pause or reset has no finished timer to touch.
                timer = null;
                listener.onFinish();
            }
        };
        timer.start();
    }

    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setVisibility(GONE);
    }

    public void pause() {
        if (timer != null) {
            timer.pause();
        }
    }

    public void resume() {
        if (timer != null) {
            timer.resume();
        }
    }

    public void release() {
        reset();
    }
}
