/*
 * Holds one lesson parsed from server JSON and passes it between Android components as a
 * Parcelable. The JSON constructor reads flat keys and builds action items, pause/end
 * recommendations and coaches from nested arrays. writeToParcel and the Parcel constructor must
 * mirror each other field for field. findLessonById searches the parsed action items, and
 * getLessonHistory copies a subset of fields into a history record.
 */
package com.seldetec.common.lesson;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.seldetec.common.db.model.LessonHistoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Lesson implements Parcelable, LessonHistoryProvider {
    /**
     * status is not read from JSON; it only travels through the Parcel, so it stays 0 after JSON
     * parsing.
     */
    public int status;

    /**
     * 课程ID
     */
    public String lessonId;
    /**
     * 课程名称
     */
    public String lessonName;
    /**
     * 课程描述
     */
    public String lessonDesc;
    /**
     * 课程片段
     */
    public String lessonClips;
    /**
     * 锻炼强度信息
     */
    public int intensity;
    /**
     * 锻炼数率
     */
    public String difficulty;
    /**
     * 背景
     */
    public String bgImage;
    /**
     * 视频序列信息
     */
    public ArrayList<ActionItem> lessons;

    /**
     * 基础学习时间
     */
    public String learningModeTime;
    /**
     * 基础锻炼时间
     */
    public String trainingModeTime;
    /**
     * 学习模式顺序信息
     */
    public String learningMode;
    /**
     * 锻炼模式顺序信息
     */
    public String trainingMode;

    /**
     * 获取课程clip 的md5
     */
    public String clipsMd5;

    /**
     * 课程播放列表
     */
    public String playUrl = "";

    /**
     * 课程总动作数
     */
    public int actionCount;
    /**
     * 课程消耗
     */
    public int calorieCount;

    /**
     * 课程时长
     */
    public String duration;

    /**
     * 卡路里
     */
    public String calorie;

    /**
     * 封面图
     */
    public String image;

    /**
     * 课程类型
     */
    public int lessonType = 0;

    /**
     * 暂停推荐课程
     */
    public List<RecommendModel> pauseRelates;

    /**
     * 完成课程推荐
     */
    public List<RecommendModel> endRelates;

    /**
     * 教练
     */
    public List<Coach> coaches;

    /**
     * A null json leaves every field at its initializer: lists null, playUrl an empty string,
     * numbers 0; missing string keys become "" through optString and missing ints become 0.
     */
    public Lesson(JSONObject json) {
        if (json != null) {
            lessonId = json.optString("lesson_id");
            lessonName = json.optString("lesson_name");
            lessonDesc = json.optString("lesson_desc");
            lessonClips = json.optString("lesson_clips");
            clipsMd5 = json.optString("clipsmd5");
            intensity = json.optInt("intensity");
            difficulty = json.optString("difficulty");
            bgImage = json.optString("bg_image");
            learningMode = json.optString("learningMode");
            learningModeTime = json.optString("learningModeTime");
            trainingMode = json.optString("trainingMode");
            trainingModeTime = json.optString("trainingModeTime");

            image = json.optString("image");
            calorie = json.optString("calorie");
            duration = json.optString("duration");

            // These are ints read from their own keys, separate from the string calorie and
            // duration fields above.
            actionCount = json.optInt("lesson_action_count");
            calorieCount = json.optInt("lesson_calorie");

            JSONArray jsonLessons = json.optJSONArray("lessons");
            // lessons stays null when the key is missing or not an array, but becomes an empty
            // list for an empty array; each element reaches ActionItem through optJSONObject,
            // which gives null for a non-object element.
            if (jsonLessons != null) {
                lessons = new ArrayList<>();
                for (int i = 0; i < jsonLessons.length(); i++) {
                    lessons.add(new ActionItem(jsonLessons.optJSONObject(i)));
                }
            }

            JSONObject related = json.optJSONObject("relate");
            if (related != null) {
                JSONArray pauseArray = related.optJSONArray("pause");
                JSONArray endArray = related.optJSONArray("end");

                // Unlike lessons, an empty pause or end array leaves the list null rather than
                // empty, so readers must null-check both lists.
                if (pauseArray != null && pauseArray.length() > 0) {
                    pauseRelates = new ArrayList<>();
                    for (int i = 0; i < pauseArray.length(); i++) {
                        pauseRelates.add(new RecommendModel(pauseArray.optJSONObject(i)));
                    }
                }

                if (endArray != null && endArray.length() > 0) {
                    endRelates = new ArrayList<>();
                    for (int i = 0; i < endArray.length(); i++) {
                        endRelates.add(new RecommendModel(endArray.optJSONObject(i)));
                    }
                }
            }

            //课程类型
            lessonType = json.optInt("lesson_type", 0);
            //获取课程的播放列表
            playUrl = json.optString("play_url");

            //设置教练
            JSONArray coachArray = json.optJSONArray("lesson_coach");
            // Same null-or-empty rule as the recommendations, and non-object elements are skipped,
            // so [{...}, 5] yields one coach.
            if (coachArray != null && coachArray.length() > 0) {
                coaches = new ArrayList<>();
                for (int i = 0; i < coachArray.length(); i++) {
                    JSONObject coachObj = coachArray.optJSONObject(i);
                    if (coachObj != null) {
                        Coach coach = new Coach();
                        coach.name = coachObj.optString("name");
                        coach.face = coachObj.optString("face");
                        coach.desc = coachObj.optString("desc");
                        coach.speciality = coachObj.optString("speciality");
                        coaches.add(coach);
                    }
                }
            }
        }
    }

    /**
     * Replaces both lists with new empty lists instead of null, so later code can iterate them
     * without a null check; any parsed recommendations are dropped.
     */
    public void clearRelates() {
        pauseRelates = new ArrayList<>();
        endRelates = new ArrayList<>();
    }

    @Nullable
    public ActionItem findLessonById(String id) {
        // A null or empty id, or a lesson without lessons, returns null. Otherwise the first item
        // whose id matches is returned.
        if (!TextUtils.isEmpty(id) && lessons != null) {
            for (ActionItem item : this.lessons) {
                if (id.equals(item.id)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Parcel needs this creator to rebuild a Lesson; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Lesson> CREATOR = new Parcelable.Creator<Lesson>() {

        @Override
        public Lesson createFromParcel(Parcel source) {
            return new Lesson(source);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order exactly; one shifted field misreads everything after
     * it.
     */
    protected Lesson(Parcel in) {
        lessonId = in.readString();
        lessonName = in.readString();
        lessonDesc = in.readString();
        lessonClips = in.readString();
        intensity = in.readInt();
        status = in.readInt();
        difficulty = in.readString();
        bgImage = in.readString();
        // createTypedArrayList returns null where writeTypedList wrote a null list, so null lists
        // come back as null, not empty.
        lessons = in.createTypedArrayList(ActionItem.CREATOR);
        learningMode = in.readString();
        trainingMode = in.readString();
        learningModeTime = in.readString();
        trainingModeTime = in.readString();
        clipsMd5 = in.readString();
        pauseRelates = in.createTypedArrayList(RecommendModel.CREATOR);
        endRelates = in.createTypedArrayList(RecommendModel.CREATOR);

        //设置课程的类型
        lessonType = in.readInt();

        //设置课程的播放列表
        playUrl = in.readString();

        actionCount = in.readInt();
        calorieCount = in.readInt();

        image = in.readString();
        calorie = in.readString();
        duration = in.readString();
        // Coach is Serializable, so writeList stored each coach as a serialized value, which
        // readArrayList rebuilds with the given class loader.
        coaches = in.readArrayList(Coach.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that the Parcel constructor reads back; a new field must
        // go at the same position in both.
        dest.writeString(lessonId);
        dest.writeString(lessonName);
        dest.writeString(lessonDesc);
        dest.writeString(lessonClips);
        dest.writeInt(intensity);
        dest.writeInt(status);
        dest.writeString(difficulty);
        dest.writeString(bgImage);
        dest.writeTypedList(lessons);
        dest.writeString(learningMode);
        dest.writeString(trainingMode);
        dest.writeString(learningModeTime);
        dest.writeString(trainingModeTime);
        dest.writeString(clipsMd5);
        dest.writeTypedList(pauseRelates);
        dest.writeTypedList(endRelates);

        //课程类型
        dest.writeInt(lessonType);
        //保存课程的播放列表
        dest.writeString(playUrl);

        //保存课程动作和消耗
        dest.writeInt(actionCount);
        dest.writeInt(calorieCount);

        dest.writeString(image);
        dest.writeString(calorie);
        dest.writeString(duration);
        dest.writeList(coaches);
    }

    @Override
    public LessonHistoryModel getLessonHistory(int playMode, int progress) {
        // Only name, description, id, clips, image, calorie and duration are copied; playMode and
        // progress come from the caller, so getLessonHistory(1, 30) gives a model with playMode 1
        // and progress 30.
        LessonHistoryModel model = new LessonHistoryModel(lessonName, lessonDesc, lessonId, lessonClips, image, calorie, duration);
        model.playMode = playMode;
        model.progress = progress;
        return model;
    }
}
