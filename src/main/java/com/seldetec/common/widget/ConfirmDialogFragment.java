/*
 * Shows a full-screen confirmation dialog with a title, message, OK and cancel buttons, taking its
 * four strings from arguments written by newInstance. onCreateView applies the styling fields
 * (icon, button backgrounds, vipStyle, hideCancel) when it builds the view, so setIconRes and
 * setButtonBackgrounds take effect only if called before the view is created. A button click goes
 * to ConfirmListener and then dismisses the dialog. A back or outside cancel reaches
 * CancelListener through onCancel. onCreateDialog removes the title and makes the window
 * background transparent, and onStart stretches the window to the real display size.
 */
package com.seldetec.common.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tvjianshen.tvfit.hz.R;

public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final int COLOR_LEVEL_6 = R.color.c6;
    public static final int COLOR_LEVEL_7 = R.color.c7;
    public static final int COLOR_LEVEL_8 = R.color.c8;

    /**
     * These are drawable ids, the kind setButtonBackgrounds stores and onCreateView applies when
     * greater than zero.
     */
    public static final int BTN_SELECTOR = R.drawable.btn_selector;
    public static final int BTN_SELECTOR_C6 = R.drawable.btn_selector_c6;
    public static final int BTN_SELECTOR_C8 = R.drawable.btn_selector_c8;

    /**
     * Drawable ids of the kind setIconRes takes; onCreateView shows the chosen one in dialog_icon.
     */
    public static final int VIP_ICON = R.drawable.vip_icn;
    public static final int DONE_ICON = R.drawable.done_icn;
    public static final int FAILED_ICON = R.drawable.failed_icn;
    public static final int EMAIL_ICON = R.drawable.email_icn;
    public static final int LOGIN_ICON = R.drawable.login_icn;
    public static final int LOGOUT_ICON = R.drawable.logout_icn;
    public static final int NOCONNECT_ICON = R.drawable.noconnect_icn;
    public static final int REDOWNLOAD_ICON = R.drawable.redownload;
    public static final int UPDATE_ICON = R.drawable.update_icn;

    private ConfirmListener actionListener;
    private CancelListener cancelListener;

    /**
     * onCancelClicked fires only for the cancel button. Back or outside cancellation goes to
     * CancelListener instead, and dismissing from a button does not call onCancel.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancelClicked();
    }

    /**
     * Called from onCancel, which runs for back-press and outside-touch cancels but not for
     * dismissals from the buttons.
     */
    public interface CancelListener {
        void onCancelled(DialogInterface dialog);
    }

    /**
     * All default to false or 0. onCreateView treats a 0 resource as keep the layout default and a
     * false flag as show the cancel button with normal styling.
     */
    private boolean vipStyle;
    private boolean hideCancel;
    private int iconRes;
    private int confirmBgRes;
    private int cancelBgRes;

    public static ConfirmDialogFragment newInstance(
            @NonNull String title,
            @NonNull String msg,
            @NonNull String okMsg,
            @NonNull String cancelMsg) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        // The strings go into arguments so they survive the fragment being recreated. The buttons
        // get their click listener only when arguments exist, so an instance built without this
        // factory has inert buttons.
        Bundle arguments = new Bundle();
        arguments.putString("TITLE", title);
        arguments.putString("MESSAGE", msg);
        arguments.putString("YES_BTN_TEXT", okMsg);
        arguments.putString("CANCEL_BTN_TEXT", cancelMsg);

        fragment.setArguments(arguments);

        return fragment;
    }

    public void setIconRes(int resId) {
        this.iconRes = resId;
    }

    public void setButtonBackgrounds(int confirmBgRes, int cancelBgRes) {
        this.confirmBgRes = confirmBgRes;
        this.cancelBgRes = cancelBgRes;
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();

        // The listener runs before the dismiss. dismissAllowingStateLoss still works when the
        // click comes after the activity saved its state, where a plain dismiss would throw.
        if (viewId == R.id.dialog_cancel) {
            if (actionListener != null) {
                actionListener.onCancelClicked();
            }

            dismissAllowingStateLoss();
        } else if (viewId == R.id.dialog_ok) {
            if (actionListener != null) {
                actionListener.onConfirm();
            }

            dismissAllowingStateLoss();
        }
    }

    public void setActionListener(ConfirmListener listener) {
        this.actionListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The framework's cancel handling runs first, then the optional listener gets the same
        // dialog.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancelled(dialog);
        }
    }

    @NonNull @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // The title feature has to be removed before content is set, which DialogFragment does
        // after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of color 0 is fully transparent, so only the inflated layout is visible
        // and the default window frame is gone.
        window.setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager wm =
                (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getRealSize includes system decoration areas, so the dialog window covers the whole
        // display. This runs in onStart because the dialog window exists and is being shown by
        // then.
        wm.getDefaultDisplay().getRealSize(size);
        getDialog().getWindow().setLayout(size.x, size.y);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.dialog_confirm, container, false);

        TextView title = parent.findViewById(R.id.dialog_title);
        TextView msg = parent.findViewById(R.id.dialog_msg);
        TextView okBtn = parent.findViewById(R.id.dialog_ok);
        TextView cancelBtn = parent.findViewById(R.id.dialog_cancel);
        Bundle args = getArguments();
        if (args != null) {
            title.setText(args.getString("TITLE"));
            msg.setText(args.getString("MESSAGE"));
            okBtn.setText(args.getString("YES_BTN_TEXT"));
            cancelBtn.setText(args.getString("CANCEL_BTN_TEXT"));

            okBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
        }

        // GONE removes the cancel button from the layout rather than leaving an empty slot.
        if (hideCancel) {
            cancelBtn.setVisibility(View.GONE);
        }

        // Without an icon id, dialog_icon keeps whatever the layout gives it.
        if (iconRes > 0) {
            ImageView icon = parent.findViewById(R.id.dialog_icon);
            icon.setImageResource(iconRes);
        }

        ImageView highlight = parent.findViewById(R.id.dialog_highlight);
        // vipStyle switches the highlight image and colors the title with c8; otherwise the normal
        // highlight is loaded and the title keeps its layout color.
        if (vipStyle) {
            Glide.with(getActivity())
                    .load(R.drawable.popup_highlight_vip)
                    .into(highlight);
            title.setTextColor(getResources().getColor(R.color.c8));
        } else {
            Glide.with(getActivity())
                    .load(R.drawable.popup_highlight_normal)
                    .into(highlight);
        }

        if (confirmBgRes > 0) {
            okBtn.setBackgroundResource(confirmBgRes);
        }

        if (cancelBgRes > 0) {
            cancelBtn.setBackgroundResource(cancelBgRes);
        }

        return parent;
    }

}
