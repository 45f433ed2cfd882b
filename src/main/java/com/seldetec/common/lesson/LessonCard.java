/*
 * Holds one lesson card parsed from server JSON and decides, from the card's trysee value and the
 * device's VIP state, whether a trysee view is allowed.
 */
package com.seldetec.common.lesson;

import android.content.Context;

import com.seldetec.common.util.DeviceUtil;

import org.json.JSONObject;

/**
 * 课程卡片
 */
public class LessonCard {

    /**
     * 角标
     */
    public String corner;

    /**
     * 封面
     */
    public String image;

    /**
     * 课程描述
     */
    public String description;

    /**
     * 课程ID
     */
    public String lessonId;

    /**
     * 标题
     */
    public String title;

    /**
     * 标签
     */
    public String keywords;

    /**
     * 课程消耗
     */
    public String calorie;

    /**
     * 课程时长
     */
    public String duration;

    /**
     * 课程强度
     */
    public int intensity;

    /**
     * 是否加锁
     */
    public boolean locked = false;

    /**
     * 加锁方式
     */
    public int lockMode = -1;

    /**
     * trysee
     */
    public int trysee = 0;

    /**
     * 课程推荐
     */
    public int topRecommend;

    public LessonCard() {
    }

    /**
     * A null json keeps the defaults: locked false, lockMode -1, trysee 0. A missing lock_mode
     * also falls back to -1, while other missing ints become 0 and missing strings become empty.
     */
    public LessonCard(JSONObject json) {
        if (json != null) {
            lessonId = json.optString("lesson_id");
            title = json.optString("title");
            keywords = json.optString("keywords");
            description = json.optString("description");
            intensity = json.optInt("intensity");
            duration = json.optString("duration");
            calorie = json.optString("calorie");
            image = json.optString("image");
            locked = json.optBoolean("locked");
            lockMode = json.optInt("lock_mode", -1);//加锁方式
            corner = json.optString("corner");//角标
            topRecommend = json.optInt("top_recmd");
            trysee = json.optInt("trysee");//trysee
        }
    }

    /**
     * 根据trysee判断，当前是否允许trysee看，也要是非ＶＩＰ才可以走trysee
     */
    public boolean isTrySeeAllowed(Context context) {
        // A null context or a VIP device returns false; otherwise only trysee equal to 1 returns
        // true, so 0 and 2 both give false.
        if (context != null && !DeviceUtil.isVip(context)) {
            return trysee == 1;
        }
        return false;
    }
}
