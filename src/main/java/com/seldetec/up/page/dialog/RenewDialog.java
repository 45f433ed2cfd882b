package com.seldetec.up.page.dialog;

import android.app.DialogFragment;

/**
 * The renew-membership dialog of the renew flow, looked up by the tag "renew" and closed once the
 * user is a member. Nothing in this app shows it.
 */
public class RenewDialog extends DialogFragment {
}
