/*
 * Turns a server JSON object into an AlertDialog. inflate fills the dialog_home body, showDialog
 * chooses the buttons from the source, and button wires each one to close the dialog before
 * running its action.
 */
package com.seldetec.up.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldetec.common.router.Navigator;
import com.seldetec.up.R;

import org.json.JSONObject;

/**
 * The server's pop-ups ({title, content, image}). "quit_confirm" offers leaving the app,
 * "main_notify" (the membership offer) leads to the buy page; others just close.
 */
public class DialogHelper {

    public static void showDialog(Activity activity, JSONObject json) {
        showDialog(activity, json, null);
    }

    /**
     * json must not be null, because its fields are read straight away; a null source gets only
     * the single OK button.
     */
    public static void showDialog(final Activity activity, JSONObject json, final String source) {
        // Nothing is shown when the activity is missing or finishing, so no dialog is attached to
        // a window that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = inflate(activity, json.optString("title"), json.optString("content"), json.optString("image"));
        final Dialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        if ("quit_confirm".equals(source)) {
            button(view, R.id.dialog_ok, R.string.home_exit, dialog, new Runnable() {
                public void run() {
                    // finishAffinity closes this activity along with the activities below it in
                    // the task that share its affinity, which leaves the app.
                    activity.finishAffinity();
                }
            });
            button(view, R.id.dialog_cancel, R.string.home_stay, dialog, null);
        } else if ("main_notify".equals(source)) {
            button(view, R.id.dialog_ok, R.string.home_buy, dialog, new Runnable() {
                public void run() {
                    // The buy page receives main_notify as its source.
                    Navigator.toBuy(activity, source);
                }
            });
            button(view, R.id.dialog_cancel, R.string.home_later, dialog, null);
        } else {
            button(view, R.id.dialog_ok, R.string.home_ok, dialog, null);
        }
        dialog.show();
    }

    /** The dialog body: image (hidden when empty), title and content. */
    public static View inflate(Context context, String title, String content, String image) {
        // The view is inflated without a parent, so the layout's root layout params are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_home, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_content)).setText(content);
        ImageView imageView = view.findViewById(R.id.dialog_image);
        imageView.setVisibility(TextUtils.isEmpty(image) ? View.GONE : View.VISIBLE);
        // An empty image URL hides the image and skips the Glide load.
        if (!TextUtils.isEmpty(image)) {
            Glide.with(context).load(image).into(imageView);
        }
        return view;
    }

    /** Shows the button with its word; a click closes the dialog, then runs the action. */
    public static void button(View root, int id, int text, final Dialog dialog, final Runnable action) {
        TextView button = root.findViewById(id);
        // Buttons never passed to this method keep the visibility the layout gives them, so only
        // the chosen buttons are forced visible.
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the action runs, so it is closed before the app
                // exits or opens the buy page.
                dialog.dismiss();
                if (action != null) {
                    action.run();
                }
            }
        });
    }
}
