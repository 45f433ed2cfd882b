package com.seldetec.common.page;

/**
 * Hooks of the page bases: a message posted with postPendingMessage, delivered on the next
 * resume, and a change of the user state (1 logged out, 2 logged in, 4 VIP).
 */
public interface PageStateListener {
    void onPendingMessage(int what, Object obj);

    void onStateChanged(int oldState, int newState);
}
