package com.seldetec.up.page.player.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The course answer: {total_size, files[{url, md5, size}], play{...}}. The files are downloaded
 * before playing; play is the play list that PlayModel parses.
 */
public class PlayerInfo {
    private final long totalSize;
    private final Map<String, String> downloadMap = new LinkedHashMap<>();
    private final String playData;

    public PlayerInfo(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        totalSize = root.optLong("total_size");
        JSONArray files = root.getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            downloadMap.put(file.getString("url"), file.optString("md5"));
        }
        playData = root.getJSONObject("play").toString();
    }

    /** Bytes to download. */
    public long getTotalSize() {
        return totalSize;
    }

    /** url → md5 of every file the course plays. */
    public Map<String, String> getDownloadMap() {
        return downloadMap;
    }

    /** The play list for PlayModel. */
    public String getPlayData() {
        return playData;
    }
}
