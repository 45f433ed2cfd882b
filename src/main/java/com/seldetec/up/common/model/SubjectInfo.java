/*
 * Reads one card's JSON once in the constructor into public fields, then reports the card's kind
 * through string checks on type. The list method builds these cards for a whole array.
 */
package com.seldetec.up.common.model;

import com.seldetec.common.lesson.LessonCard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A card of the home subject row or a category tab: a lazy plan, subject, category, "more" or shop item. */
public class SubjectInfo {
    public int id;
    public String name;
    public String title;
    public String type;
    public String imageUrl;
    public String focusImageUrl;
    public String duration;
    public boolean locked;
    public int lockMode;
    public String taobaoItem;
    public List<LessonCard> lessons = new ArrayList<>();

    public SubjectInfo(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        title = json.optString("title");
        type = json.optString("type");
        imageUrl = json.optString("image");
        focusImageUrl = json.optString("focus_image");
        duration = json.optString("duration");
        locked = json.optBoolean("locked");
        // When lock_mode is absent or not a number the mode is -1, so it cannot be confused with a
        // mode of 0 sent by the server.
        lockMode = json.optInt("lock_mode", -1);
        // The shop item is read from the link key.
        taobaoItem = json.optString("link");
        JSONArray array = json.optJSONArray("lessons");
        for (int i = 0; array != null && i < array.length(); i++) {
            lessons.add(new LessonCard(array.optJSONObject(i)));
        }
    }

    /**
     * A null array yields an empty list rather than null, so HomeData can pass optJSONArray
     * results straight in.
     */
    public static List<SubjectInfo> list(JSONArray array) {
        List<SubjectInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new SubjectInfo(array.optJSONObject(i)));
        }
        return list;
    }

    /**
     * Each type check compares the exact literal, calling equals on the literal so a null type is
     * handled too. A missing or unknown type makes every check return false.
     */
    public boolean isTaobao() {
        return "taobao".equals(type);
    }

    public boolean isSubject() {
        return "subject".equals(type);
    }

    public boolean isMore() {
        return "more".equals(type);
    }

    public boolean isLazyLesson() {
        return "lazy".equals(type);
    }

    public boolean isCategory() {
        return "category".equals(type);
    }

    /** Lazy plans show as plan cards (name, duration, lock). */
    public boolean isPlan() {
        return isLazyLesson();
    }
}
