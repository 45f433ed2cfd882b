package com.seldetec.up.page.main;

/** Tells the tips image whether it may show. */
public class TipsVisibilityNotifier {
    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(boolean visible);
    }
}
