/*
 * Parses a course's play data into its title, background music url, trial length and an ordered
 * list of typed steps. The constructor rejects the whole list if any item has an unknown type or
 * if there are no items, so a built PlayModel holds at least one item. trimForTrial cuts that same
 * list in place, and getItems hands out the live list, so callers see the trim.
 */
package com.seldetec.up.page.player.model;

import com.seldetec.up.page.player.model.item.GapItem;
import com.seldetec.up.page.player.model.item.PlayerItem;
import com.seldetec.up.page.player.model.item.RestItem;
import com.seldetec.up.page.player.model.item.TransitionItem;
import com.seldetec.up.page.player.model.item.VideoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The play list of a course: {title, music{url}, trial_count, items[{type, duration, ...}]}. */
public class PlayModel {
    private final String title;
    private final int trialCount;
    private final String music;
    private final List<PlayerItem> items = new ArrayList<>();

    /** Throws for "" or null data, and for an unknown item type. */
    public PlayModel(String playData) throws JSONException {
        // Null is rejected here. An empty string fails in the JSONObject constructor, and a
        // missing items array fails in getJSONArray.
        if (playData == null) {
            throw new JSONException("no play data");
        }
        JSONObject json = new JSONObject(playData);
        title = json.optString("title");
        JSONObject m = json.optJSONObject("music");
        music = m == null ? "" : m.optString("url");
        trialCount = json.optInt("trial_count", 1);
        JSONArray array = json.getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            String type = o.optString("type");
            // Type strings must match exactly; a missing type becomes "" and falls to default.
            switch (type) {
                case "video":
                    items.add(new VideoItem(o));
                    break;
                case "rest":
                    items.add(new RestItem(o));
                    break;
                case "transition":
                    items.add(new TransitionItem(o));
                    break;
                case "gap":
                    items.add(new GapItem(o));
                    break;
                default:
                    throw new JSONException("unknown item type " + type);
            }
        }
        if (items.isEmpty()) {
            throw new JSONException("no items");
        }
    }

    public String getTitle() {
        return title;
    }

    public List<PlayerItem> getItems() {
        return items;
    }

    /** The background music url ("" when the course has none). */
    public String getMusic() {
        return music;
    }

    /** A trial plays only the first "trial_count" items (default 1). */
    public void trimForTrial() {
        // With trial_count 2 and five items, items 2 to 4 are removed and two stay. A count of 0,
        // a negative count or one not below the size keeps everything.
        if (trialCount > 0 && trialCount < items.size()) {
            items.subList(trialCount, items.size()).clear();
        }
    }
}
