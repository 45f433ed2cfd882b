package com.seldetec.up.page.player.model.item;

import org.json.JSONObject;

/** A blank pause with no cues. */
public class GapItem extends PlayerItem {
    public GapItem(JSONObject json) {
        super(json);
    }
}
