package com.seldetec.up.page.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.seldetec.up.R;

/**
 * Tells that loading failed (the message given, or a default); the confirm button runs the
 * listener set, which then decides what to close.
 */
public class FailedDialog extends DialogFragment {

    private View.OnClickListener confirmListener;

    public static FailedDialog newInstance(String message) {
        FailedDialog dialog = new FailedDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString("message");
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.loading_failed)
                .setMessage(TextUtils.isEmpty(message) ? getString(R.string.details_failed) : message)
                .setPositiveButton(R.string.details_confirm, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (confirmListener != null) {
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(confirmListener);
        }
    }
}
