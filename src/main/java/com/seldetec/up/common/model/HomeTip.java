package com.seldetec.up.common.model;

import android.content.Context;

import org.json.JSONObject;

/** The home page tip ("homeTips" of api/tips): an image that MENU opens as a dialog or page. */
public class HomeTip {
    public String type;
    public String title;
    public String link;
    public String content;
    public String imageUrl;

    public HomeTip(Context context, JSONObject json) {
        type = json.optString("type");
        title = json.optString("title");
        link = json.optString("link");
        content = json.optString("content");
        imageUrl = json.optString("image");
    }
}
