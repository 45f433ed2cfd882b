/*
 * Does the same resume-time state tracking and single pending message delivery as the base
 * activity, and can also refresh the stored user profile from the server. loadData fetches user
 * info for the stored user id, then either saves or clears the local copy, depending on the
 * response. It re-runs the state check right away, so a login, logout or VIP change shows up
 * without waiting for the next onResume. Failures leave everything unchanged.
 */
package com.seldetec.common.page;

import android.app.Activity;
import android.os.Message;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.util.DeviceUtil;

import org.json.JSONObject;

public abstract class DataActivity extends Activity implements PageStateListener {
    /**
     * Starts at 0, which is never a computed state, so the first check always calls
     * onStateChanged.
     */
    protected int currentState = 0;
    private Message pendingMessage;

    public void postPendingMessage(int what, Object object) {
        pendingMessage = Message.obtain();
        pendingMessage.what = what;
        pendingMessage.obj = object;
    }

    private boolean resumed;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        updateState();
        dispatchPendingMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    protected boolean isActive() {
        return resumed;
    }

    /**
     * This runs asynchronously, and no request is sent unless a subclass calls it.
     */
    public void loadData() {
        ApiClient.fetchUserInfo(this, String.valueOf(DeviceUtil.getUserId(this)), new ApiCallback2() {
            @Override
            public void onFailure(int code, Throwable error) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                // A response that carries a "status" key is taken as having no valid user, so the
                // saved profile is cleared. Any other response replaces the saved profile.
                if (data != null && data.has("status")) {
                    DeviceUtil.clearUserInfo(DataActivity.this);
                } else {
                    DeviceUtil.saveUserInfo(DataActivity.this, data);
                }
                // Calls onStateChanged only if the saved profile now gives a different class. For
                // example, clearing a VIP profile moves the state from 4 to 1.
                updateState();
            }
        });
    }

    private void dispatchPendingMessage() {
        // A what of 0 means nothing to deliver; the message is only replaced by a later post.
        if (pendingMessage != null && pendingMessage.what != 0) {
            int what = pendingMessage.what;
            Object obj = pendingMessage.obj;
            pendingMessage = null;
            onPendingMessage(what, obj);
        }
    }

    // States: 4 = vip, 2 = logged in, 1 = not logged in
    private void updateState() {
        boolean logined = DeviceUtil.isLoggedIn(this);
        int newState;
        if (DeviceUtil.isVip(this)) {
            newState = 4;
        } else if (logined) {
            newState = 2;
        } else {
            newState = 1;
        }

        if (newState != currentState) {
            onStateChanged(currentState, newState);
            currentState = newState;
        }
    }
}
