package com.seldetec.common.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/** A main-thread Handler that holds its owner weakly, so pending messages don't keep it alive. */
public class WeakHandler<T> extends Handler {
    protected WeakReference<T> reference;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(owner);
    }
}
