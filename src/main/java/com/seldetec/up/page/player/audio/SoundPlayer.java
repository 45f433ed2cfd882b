package com.seldetec.up.page.player.audio;

import android.content.Context;

import com.seldetec.up.page.player.model.cue.SoundCue;

/** Plays the sound cues of the items (count-downs, "go"); a new cue cuts the previous one. */
public class SoundPlayer extends AudioPlayer {
    private static SoundPlayer instance;
    private boolean enabled = true;

    private SoundPlayer(Context context) {
        super(context);
    }

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    public void play(SoundCue cue) {
        playUrl(cue.getUrl(), false);
    }

    /** False once released, so a late tick plays nothing. */
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void release() {
        super.release();
        enabled = false;
        instance = null;
    }
}
