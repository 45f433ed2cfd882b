/*
 * Plain holder of one history row: the constructor fills the seven text fields in the order name,
 * description, id, clips, image, calorie, duration, and playMode and progress stay 0 until set.
 */
package com.seldetec.common.db.model;

/** One played lesson: what the home page's "go" button reopens. */
public class LessonHistoryModel {
    public String lessonName;
    public String lessonDesc;
    public String lessonid;
    public String lessonClips;
    public String image;
    public String calorie;
    public String duration;
    public int playMode;
    public int progress;

    public LessonHistoryModel(String lessonName, String lessonDesc, String lessonid, String lessonClips,
                              String image, String calorie, String duration) {
        this.lessonName = lessonName;
        this.lessonDesc = lessonDesc;
        this.lessonid = lessonid;
        this.lessonClips = lessonClips;
        this.image = image;
        this.calorie = calorie;
        this.duration = duration;
    }
}
