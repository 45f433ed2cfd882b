package com.seldetec.up.page.player.model.item;

import org.json.JSONObject;

/** A pause between exercises. */
public class RestItem extends CueItem {
    public RestItem(JSONObject json) {
        super(json);
    }
}
