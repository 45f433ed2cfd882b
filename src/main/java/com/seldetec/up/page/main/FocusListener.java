package com.seldetec.up.page.main;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.seldetec.up.R;

/** Follows the selected home row: the tips image shows only while the top rows (top bar, subject tabs) are selected. */
public class FocusListener extends OnChildViewHolderSelectedListener {
    private MainActivityNew activity;
    private TipsVisibilityNotifier.OnVisibilityChangeListener tipsListener;
    private boolean active;

    public FocusListener(MainActivityNew activity) {
        this.activity = activity;
    }

    public void setTipsListener(TipsVisibilityNotifier.OnVisibilityChangeListener listener) {
        this.tipsListener = listener;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        if (active && tipsListener != null && parent.getId() == R.id.container_list) {
            tipsListener.onVisibilityChanged(position < 2);
        }
    }

    public void resume() {
        active = true;
    }

    public void pause() {
        active = false;
    }

    public void release() {
        activity = null;
        tipsListener = null;
    }
}
