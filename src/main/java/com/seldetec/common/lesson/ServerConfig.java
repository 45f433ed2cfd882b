/*
 * Holds app configuration parsed from server JSON: CDN URLs, a size number, ICP text, an exit QR
 * code block, a bind-phone dialog and feature switches. Each nested class parses its own JSON
 * object and accepts null by leaving its fields unset.
 */
package com.seldetec.common.lesson;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConfig {
    public int sizeNum = 0;
    public String icpText = "";
    public List<String> cdnUrls;

    public ExitQrCode exitQrCode;
    public BindPhoneDialog bindPhoneDialog;
    public Switches switches = new Switches(null);

    /**
     * Gives an empty cdnUrls list and an ExitQrCode whose fields are null, but leaves
     * bindPhoneDialog null.
     */
    public ServerConfig() {
        cdnUrls = new ArrayList<>();
        exitQrCode = new ExitQrCode(null);
    }

    /**
     * With a null json, cdnUrls, exitQrCode and bindPhoneDialog all stay null, unlike the no-arg
     * constructor.
     */
    public ServerConfig(JSONObject json) {
        if (json != null) {
            cdnUrls = new ArrayList<>();
            JSONArray cdnArray = json.optJSONArray("cdn");
            // The null check sits in the loop condition, so a missing cdn array adds nothing;
            // empty entries are skipped, so ["a", "", "b"] keeps two URLs.
            for (int i = 0; cdnArray != null && i < cdnArray.length(); i++) {
                if(!TextUtils.isEmpty(cdnArray.optString(i))){
                    cdnUrls.add(cdnArray.optString(i));
                }
            }
            sizeNum = json.optInt("size_num");
            icpText = json.optString("icp_text");
            // Both nested objects are built even when their key is absent, so after parsing a
            // non-null json neither is null.
            this.exitQrCode = new ExitQrCode(json.optJSONObject("exit_qrcode"));
            this.bindPhoneDialog = new BindPhoneDialog(json.optJSONObject("bind_phone_dialog"));
        }
    }

    public static class ExitQrCode {
        //二维码图片
        public String img;
        //二维码说明（内容）
        public String content;
        //二维码标题
        public String title;

        public ExitQrCode(JSONObject json) {
            if (json != null) {
                img = json.optString("img");
                content = json.optString("content");
                title = json.optString("title");
            }
        }
    }

    /**
     * 绑定弹层
     */
    public static class BindPhoneDialog {
        public String content;
        public String title;

        public BindPhoneDialog(JSONObject json) {
            if (json != null) {
                this.content = json.optString("content");
                this.title = json.optString("title");
            }
        }

        public boolean hasContent() {
            return !TextUtils.isEmpty(content);
        }
    }

    /**
     * The user's feature switches ("settings" of api/setting/init, 1 = on).
     */
    public static class Switches {
        private final JSONObject settings;

        public Switches(JSONObject settings) {
            // A null settings object becomes an empty one, so every switch reads as off instead of
            // throwing.
            this.settings = settings == null ? new JSONObject() : settings;
        }

        public boolean isBindPhoneEnabled() {
            // Only the value 1 enables the switch; a missing key reads as 0.
            return settings.optInt("bind_phone") == 1;
        }
    }
}
