/*
 * Asks the server for update info through ApiClient. A dialog with the reported version name and
 * description appears only when the reported version_code is higher than the installed one. There
 * is no error callback here, so failures show nothing.
 */
package com.obsalia.channel.action;

import android.app.Activity;
import android.app.AlertDialog;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.pay.PageCleaner;
import com.tvjianshen.tvfit.hz.R;

import org.json.JSONObject;

/** Update check (UpdateAction): asks the server and shows the newer version it reports, if any. */
public class UpdateChecker {
    public static void check(final Activity activity) {
        ApiClient.getUpdateInfo(activity, new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject result) {
                // A missing version_code reads as 0 and never counts as newer. A server value of
                // 12 against an installed 12 shows nothing, while 13 shows the dialog. A finishing
                // activity is skipped because a dialog cannot be shown on it.
                if (result == null || activity.isFinishing()
                        || result.optInt("version_code") <= PageCleaner.getVersionCode(activity)) {
                    return;
                }
                // The positive button has no listener, so it only closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.update_title, result.optString("version_name")))
                        .setMessage(result.optString("desc"))
                        .setPositiveButton(R.string.update_ok, null)
                        .show();
            }
        });
    }
}
