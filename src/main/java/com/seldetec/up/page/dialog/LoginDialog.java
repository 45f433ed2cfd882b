package com.seldetec.up.page.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks the user to log in: icon, title, message, a confirm and a cancel button. The dismiss
 * listener hears a dismissal by the user, not the one of a page already finishing.
 */
public class LoginDialog extends DialogFragment {

    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }

    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }

    private int icon;
    private ButtonListener buttonListener;
    private DismissListener dismissListener;

    public static LoginDialog newInstance(String title, String message, String confirm, String cancel) {
        LoginDialog dialog = new LoginDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("confirm", confirm);
        args.putString("cancel", cancel);
        dialog.setArguments(args);
        return dialog;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setButtonListener(ButtonListener listener) {
        buttonListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setIcon(icon)
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (buttonListener != null) {
                            buttonListener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(args.getString("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (buttonListener != null) {
                            buttonListener.onCancel();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null && getActivity() != null && !getActivity().isFinishing()) {
            dismissListener.onDismiss(dialog);
        }
    }
}
