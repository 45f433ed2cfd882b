package com.seldetec.up.page.player.model.item;

import org.json.JSONObject;

/** A title card before an exercise, {title, voice{url}} read out through the tip player. */
public class TransitionItem extends CueItem {
    private final String title;
    private final String voice;

    public TransitionItem(JSONObject json) {
        super(json);
        title = json.optString("title");
        JSONObject v = json.optJSONObject("voice");
        voice = v == null ? "" : v.optString("url");
    }

    public String getTitle() {
        return title;
    }

    public String getVoice() {
        return voice;
    }
}
