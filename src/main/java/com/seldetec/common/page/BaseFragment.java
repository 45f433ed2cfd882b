/*
 * The fragment version of the resume-time account check. On each onResume it reads VIP and login
 * status through the host activity, reports a changed state through onStateChanged, then delivers
 * any message stored by postPendingMessage to onPendingMessage. Unlike the activity versions, it
 * keeps no resumed flag.
 */
package com.seldetec.common.page;

import android.app.Fragment;
import android.os.Message;

import com.seldetec.common.util.DeviceUtil;

public abstract class BaseFragment extends Fragment implements PageStateListener {
    /**
     * 256 matches none of the computed states 1, 2 or 4, so the first resume with an attached
     * activity always reports a change from 256.
     */
    protected int currentState = 256;
    private Message pendingMessage;


    /**
     * A later call replaces a message that has not been delivered yet.
     */
    public void postPendingMessage(int what, Object object) {
        pendingMessage = Message.obtain();
        pendingMessage.what = what;
        pendingMessage.obj = object;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateState();
        dispatchPendingMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void dispatchPendingMessage() {
        if (pendingMessage != null && pendingMessage.what != 0) {
            int what = pendingMessage.what;
            Object obj = pendingMessage.obj;
            // Cleared first, so a message posted during onPendingMessage is kept for the next
            // resume.
            pendingMessage = null;
            onPendingMessage(what, obj);
        }
    }

    // States: 4 = vip, 2 = logged in, 1 = not logged in
    private void updateState() {
        // While detached there is no context for DeviceUtil, so both the check and currentState
        // are left as they are.
        if (getActivity() != null) {
            boolean logined = DeviceUtil.isLoggedIn(getActivity());
            int newState;
            if (DeviceUtil.isVip(getActivity())) {
                newState  = 4;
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
}
