package com.seldetec.up.page.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.seldetec.common.lesson.ServerConfig;
import com.seldetec.common.pay.AppInitializer;
import com.seldetec.common.router.Navigator;
import com.seldetec.up.R;
import com.seldetec.up.dialog.DialogHelper;

/** Asks a member without a bound phone to bind one; the words come from the server config. */
public class BindPhoneDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ServerConfig.BindPhoneDialog words = AppInitializer.getInstance().getConfig().bindPhoneDialog;
        boolean given = words != null && words.hasContent();
        View view = DialogHelper.inflate(getActivity(), given ? words.title : getString(R.string.home_bind_phone),
                given ? words.content : getString(R.string.home_bind_phone_tips), null);
        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        DialogHelper.button(view, R.id.dialog_ok, R.string.home_bind_phone, dialog, new Runnable() {
            public void run() {
                Navigator.toBindPhone(getActivity(), "main");
            }
        });
        DialogHelper.button(view, R.id.dialog_cancel, R.string.home_later, dialog, null);
        return dialog;
    }
}
