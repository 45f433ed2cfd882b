/*
 * Builds the home page model directly from the api/home JSON, filling each list field in the
 * constructor through its own model class.
 */
package com.seldetec.up.common.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The home page answer (api/home): the three subject tabs and the lesson rows. */
public class HomeData {
    public List<SubjectInfo> lazyPlans;
    public List<SubjectInfo> trainSubjects;
    public List<SubjectInfo> allCategories;
    public List<LessonGroup> lessonGroups = new ArrayList<>();

    /**
     * Every key is optional. A missing tab array gives an empty list through SubjectInfo.list, and
     * a missing lesson_groups array leaves lessonGroups empty, so no list field is null; json
     * itself must not be null.
     */
    public HomeData(JSONObject json) {
        lazyPlans = SubjectInfo.list(json.optJSONArray("lazy_plans"));
        trainSubjects = SubjectInfo.list(json.optJSONArray("train_subjects"));
        allCategories = SubjectInfo.list(json.optJSONArray("all_categories"));
        JSONArray groups = json.optJSONArray("lesson_groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            lessonGroups.add(new LessonGroup(groups.optJSONObject(i)));
        }
    }
}
