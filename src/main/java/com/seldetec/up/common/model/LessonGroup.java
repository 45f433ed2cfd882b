/*
 * Turns one entry of lesson_groups into a titled row of LessonCard items.
 */
package com.seldetec.up.common.model;

import com.seldetec.common.lesson.LessonCard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One lesson row of the home page. */
public class LessonGroup {
    public String title;
    public List<LessonCard> lessons = new ArrayList<>();

    /**
     * A missing title becomes an empty string, and a missing lessons array leaves the list empty.
     */
    public LessonGroup(JSONObject json) {
        title = json.optString("title");
        JSONArray array = json.optJSONArray("lessons");
        for (int i = 0; array != null && i < array.length(); i++) {
            lessons.add(new LessonCard(array.optJSONObject(i)));
        }
    }
}
