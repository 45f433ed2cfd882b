/*
 * Holds one exercise read from a JSON object and passes it between components as a Parcelable. The
 * JSON and Parcel constructors fill the same fields, and writeToParcel writes them in the order
 * the Parcel constructor reads them.
 */
package com.seldetec.common.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One exercise of a lesson ("lessons" array). Keys: id, title, time, image_url, image_name,
 * file_name, file_url, text_list.
 */
public class ActionItem implements Parcelable {
    public String id;
    public String title;
    public String time;
    public String imageUrl;
    public String imageName;
    public String fileName;
    public String fileUrl;
    /**
     * Created here so it is never null: both constructors add to this list rather than replacing
     * it.
     */
    public List<String> textList = new ArrayList<>();

    public ActionItem(JSONObject json) {
        // A null object leaves every string null and the list empty; optString turns a missing key
        // into an empty string.
        if (json != null) {
            id = json.optString("id");
            title = json.optString("title");
            time = json.optString("time");
            imageUrl = json.optString("image_url");
            imageName = json.optString("image_name");
            fileName = json.optString("file_name");
            fileUrl = json.optString("file_url");
            JSONArray texts = json.optJSONArray("text_list");
            // A missing or non-array text_list gives an empty list; each element is kept as its
            // string form.
            for (int i = 0; texts != null && i < texts.length(); i++) {
                textList.add(texts.optString(i));
            }
        }
    }

    /**
     * Reads must follow writeToParcel field for field; a field added to one method needs the same
     * position in the other.
     */
    protected ActionItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        time = in.readString();
        imageUrl = in.readString();
        imageName = in.readString();
        fileName = in.readString();
        fileUrl = in.readString();
        in.readStringList(textList);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(imageUrl);
        dest.writeString(imageName);
        dest.writeString(fileName);
        dest.writeString(fileUrl);
        dest.writeStringList(textList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActionItem> CREATOR = new Creator<ActionItem>() {
        @Override
        public ActionItem createFromParcel(Parcel in) {
            return new ActionItem(in);
        }

        @Override
        public ActionItem[] newArray(int size) {
            return new ActionItem[size];
        }
    };
}
