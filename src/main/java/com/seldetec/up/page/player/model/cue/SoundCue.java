package com.seldetec.up.page.player.model.cue;

import org.json.JSONObject;

/** A sound due at {@code time} ms into its item ("url" may be missing or null: no sound). */
public class SoundCue {
    public static final int WAITING = 0;
    public static final int PLAYED = 1;
    public static final int DUE = 2;

    private final long time;
    private final String url;
    private boolean played;

    public SoundCue(JSONObject json) {
        time = json.optLong("time");
        url = json.isNull("url") ? "" : json.optString("url");
    }

    public String getUrl() {
        return url;
    }

    /** DUE once, on the first check at or after its time; PLAYED after that until reset; WAITING before. */
    public int checkState(long elapsedMs) {
        if (played) {
            return PLAYED;
        }
        if (elapsedMs < time) {
            return WAITING;
        }
        played = true;
        return DUE;
    }

    public void reset() {
        played = false;
    }
}
