/*
 * Holds one recommended lesson read from a JSON object and carries it as a Parcelable; the JSON
 * and Parcel constructors fill the same ten fields, and writeToParcel writes them in the order the
 * Parcel constructor reads them.
 */
package com.seldetec.common.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A lesson recommended at a pause or at the end ("relate" lists). Keys: id, title, name, cover,
 * source, calorie, duration, image, need_login (paid item), lock_type (2 = never locked).
 */
public class RecommendModel implements Parcelable {
    public String id;
    public String title;
    public String name;
    public String cover;
    public String source;
    public String calorie;
    public String duration;
    public String image;
    public boolean needLogin;
    public int lockType;

    public RecommendModel(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            title = json.optString("title");
            name = json.optString("name");
            cover = json.optString("cover");
            source = json.optString("source");
            calorie = json.optString("calorie");
            duration = json.optString("duration");
            image = json.optString("image");
            // Takes need_login as a number or a boolean: a number is used directly, anything else
            // falls back to optBoolean mapped to 1 or 0. Examples: 1 or 3 gives true, 0 gives
            // false, true gives 1 and so true, and a missing key gives 0 and so false.
            needLogin = json.optInt("need_login", json.optBoolean("need_login") ? 1 : 0) > 0;
            // A missing or non-numeric lock_type reads as 0.
            lockType = json.optInt("lock_type");
        }
    }

    protected RecommendModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        name = in.readString();
        cover = in.readString();
        source = in.readString();
        calorie = in.readString();
        duration = in.readString();
        image = in.readString();
        // The boolean travels as an int, 1 for true and 0 for false, matching writeToParcel.
        needLogin = in.readInt() == 1;
        lockType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(source);
        dest.writeString(calorie);
        dest.writeString(duration);
        dest.writeString(image);
        dest.writeInt(needLogin ? 1 : 0);
        dest.writeInt(lockType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendModel> CREATOR = new Creator<RecommendModel>() {
        @Override
        public RecommendModel createFromParcel(Parcel in) {
            return new RecommendModel(in);
        }

        @Override
        public RecommendModel[] newArray(int size) {
            return new RecommendModel[size];
        }
    };
}
