package com.seldetec.up.page.player.model.item;

import com.seldetec.up.page.player.model.cue.SoundCue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An item with sounds ("sounds": [{time, url, md5, size}], time-ordered) fired while it runs. */
public abstract class CueItem extends PlayerItem {
    private final List<SoundCue> soundCues = new ArrayList<>();

    CueItem(JSONObject json) {
        super(json);
        JSONArray array = json.optJSONArray("sounds");
        for (int i = 0; array != null && i < array.length(); i++) {
            soundCues.add(new SoundCue(array.optJSONObject(i)));
        }
    }

    public List<SoundCue> getSoundCues() {
        return soundCues;
    }

    /** Re-arms the cues so they fire again when the item is played again. */
    public void reset() {
        for (SoundCue cue : soundCues) {
            cue.reset();
        }
    }
}
