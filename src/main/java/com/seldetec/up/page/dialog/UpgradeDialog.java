package com.seldetec.up.page.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldetec.up.R;

/**
 * Shows the image that the config names after a course (upgrade offer) with an OK button.
 */
public class UpgradeDialog extends DialogFragment {

    private String imageUrl;

    public static UpgradeDialog newInstance() {
        return new UpgradeDialog();
    }

    public UpgradeDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        Glide.with(getActivity()).load(imageUrl).into(imageView);
        return new AlertDialog.Builder(getActivity())
                .setView(imageView)
                .setPositiveButton(R.string.details_confirm, null)
                .create();
    }
}
