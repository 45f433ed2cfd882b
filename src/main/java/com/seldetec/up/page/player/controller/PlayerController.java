package com.seldetec.up.page.player.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.seldetec.up.ToastUtil;

import java.io.File;

/** Shows the downloaded image of the exercise behind its clip, as the window background. */
public class PlayerController {
    private final Activity activity;

    private PlayerController(Activity activity) {
        this.activity = activity;
    }

    public static PlayerController create(Activity activity) {
        return new PlayerController(activity);
    }

    public void play(String imageFileName) {
        File file = ToastUtil.getFile(activity, imageFileName);
        Drawable image = file == null || !file.exists() ? null : Drawable.createFromPath(file.getAbsolutePath());
        if (image != null) {
            activity.getWindow().setBackgroundDrawable(image);
        }
    }

    /** The background is a still image: nothing runs between pause and resume. */
    public void pause() {
    }

    public void resume() {
    }
}
