package com.seldetec.up.page.player.model.item;

import org.json.JSONObject;

/** One step of a course: "video", "rest", "transition" or "gap", lasting getDuration() ms. */
public abstract class PlayerItem {
    private final String type;
    private final long duration;

    PlayerItem(JSONObject json) {
        type = json.optString("type");
        duration = json.optLong("duration");
    }

    public String getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }
}
