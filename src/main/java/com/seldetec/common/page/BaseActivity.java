/*
 * Classifies the user as VIP, logged in or logged out each time the activity resumes, and tells
 * the subclass when that class changes. It then hands the subclass at most one message held back
 * with postPendingMessage. The subclass supplies onStateChanged and onPendingMessage through
 * PageStateListener.
 */
package com.seldetec.common.page;

import android.app.Activity;
import android.os.Message;

import com.seldetec.common.util.DeviceUtil;

public abstract class BaseActivity extends Activity implements PageStateListener {
    /**
     * Starts at 0, which matches none of the computed states, so the first onResume always calls
     * onStateChanged(0, newState).
     */
    protected int currentState = 0;
    private Message pendingMessage;

    /**
     * Only one message is held, so a second call before the next resume replaces the first.
     */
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
        // The state is updated before the message goes out, so onPendingMessage already sees the
        // current currentState.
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

    private void dispatchPendingMessage() {
        // A message whose what is 0 is never delivered; it stays stored until another post
        // replaces it.
        if (pendingMessage != null && pendingMessage.what != 0) {
            int what = pendingMessage.what;
            Object obj = pendingMessage.obj;
            // The field is cleared before the callback, so a message posted from inside
            // onPendingMessage waits for the next resume.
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
