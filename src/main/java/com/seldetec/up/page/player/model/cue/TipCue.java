package com.seldetec.up.page.player.model.cue;

import org.json.JSONObject;

/** A tip text shown at its time; its optional voice is the cue's url. */
public class TipCue extends SoundCue {
    private final String text;

    public TipCue(JSONObject json) {
        super(json);
        text = json.optString("text");
    }

    public String getText() {
        return text;
    }
}
