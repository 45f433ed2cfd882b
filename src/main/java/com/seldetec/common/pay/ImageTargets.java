/*
 * Loads images with Glide 3 into a view's background rather than into an ImageView:
 * backgroundTarget wraps the view in a ViewTarget that sets the finished drawable as background,
 * and load sends a drawable resource through it.
 */
package com.seldetec.common.pay;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/** Glide 3 targets that put the loaded image into a view's background. */
public class ImageTargets {
    public static ViewTarget<View, GlideDrawable> backgroundTarget(View view) {
        return new ViewTarget<View, GlideDrawable>(view) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                // ViewCompat picks the right background setter for the device's API level.
                ViewCompat.setBackground(getView(), resource);
            }
        };
    }

    public static void load(Context context, @DrawableRes int resId, View view) {
        Glide.with(context).load(resId).into(backgroundTarget(view));
    }
}
