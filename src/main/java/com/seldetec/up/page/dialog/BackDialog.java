package com.seldetec.up.page.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.seldetec.common.lesson.ServerConfig;
import com.seldetec.common.pay.AppInitializer;
import com.seldetec.up.R;
import com.seldetec.up.dialog.DialogHelper;

/** Asked on Back at the home page: exit or stay, with the server's exit QR code where it is given. */
public class BackDialog extends DialogFragment {
    private BackDialogListener listener;

    public interface BackDialogListener {
        void onExit();

        void onCancel();
    }

    public static BackDialog newInstance() {
        return new BackDialog();
    }

    public void setListener(BackDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ServerConfig.ExitQrCode qr = AppInitializer.getInstance().getConfig().exitQrCode;
        String title = qr == null || TextUtils.isEmpty(qr.title) ? getString(R.string.home_exit_title) : qr.title;
        View view = DialogHelper.inflate(getActivity(), title, qr == null ? null : qr.content, qr == null ? null : qr.img);
        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        DialogHelper.button(view, R.id.dialog_ok, R.string.home_exit, dialog, new Runnable() {
            public void run() {
                if (listener != null) listener.onExit();
            }
        });
        DialogHelper.button(view, R.id.dialog_cancel, R.string.home_stay, dialog, new Runnable() {
            public void run() {
                if (listener != null) listener.onCancel();
            }
        });
        return dialog;
    }
}
