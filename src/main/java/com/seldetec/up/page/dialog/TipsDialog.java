package com.seldetec.up.page.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.seldetec.up.R;
import com.seldetec.up.dialog.DialogHelper;

/** The home tip opened with MENU: its title and content. */
public class TipsDialog extends DialogFragment {

    public static TipsDialog newInstance(String title, String type, String link, String content) {
        TipsDialog dialog = new TipsDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = DialogHelper.inflate(getActivity(), args.getString("title"), args.getString("content"), null);
        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        DialogHelper.button(view, R.id.dialog_ok, R.string.home_ok, dialog, null);
        return dialog;
    }
}
