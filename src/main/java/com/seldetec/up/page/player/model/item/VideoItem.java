/*
 * Holds one exercise clip step: its id, title, calorie count, clip url and timed tips, on top of
 * the sound cues CueItem reads. Missing fields fall back to "" or 0. A missing video object still
 * gives a Video whose url is "", so getVideo never returns null.
 */
package com.seldetec.up.page.player.model.item;

import com.seldetec.up.page.player.model.cue.TipCue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An exercise clip: {action_id, title, calorie, video{url}, tips[{time, text, url}]}. */
public class VideoItem extends CueItem {
    private final String actionId;
    private final String title;
    private final int calorie;
    private final Video video;
    private final List<TipCue> tips = new ArrayList<>();

    public VideoItem(JSONObject json) {
        super(json);
        actionId = json.optString("action_id");
        title = json.optString("title");
        calorie = json.optInt("calorie");
        video = new Video(json.optJSONObject("video"));
        JSONArray array = json.optJSONArray("tips");
        // A missing tips array leaves the list empty, because the null check sits in the loop
        // condition.
        for (int i = 0; array != null && i < array.length(); i++) {
            tips.add(new TipCue(array.optJSONObject(i)));
        }
    }

    public String getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public int getCalorie() {
        return calorie;
    }

    public Video getVideo() {
        return video;
    }

    public List<TipCue> getTips() {
        return tips;
    }

    @Override
    public void reset() {
        // Tips are re-armed along with the sounds, so playing the item again shows and reads them
        // again.
        super.reset();
        for (TipCue tip : tips) {
            tip.reset();
        }
    }

    public static class Video {
        private final String url;

        Video(JSONObject json) {
            url = json == null ? "" : json.optString("url");
        }

        public String getUrl() {
            return url;
        }
    }
}
