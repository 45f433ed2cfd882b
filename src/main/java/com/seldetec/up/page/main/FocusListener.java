package com.seldetec.up.page.main;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.seldetec.up.R;

/** Follows the selected home row: the tips image shows only while the top rows (top bar, subject tabs) are selected. */
public class FocusListener extends OnChildViewHolderSelectedListener {
    private TipsVisibilityNotifier.OnVisibilityChangeListener tipsListener;
    private boolean active;
    /** What was last told; the tips start enabled. Told again only on a change, so the image does not slide in anew. */
    private boolean tipsShown = true;

    public FocusListener(MainActivityNew activity) {
    }

    public void setTipsListener(TipsVisibilityNotifier.OnVisibilityChangeListener listener) {
        this.tipsListener = listener;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        if (active && tipsListener != null && parent.getId() == R.id.container_list && tipsShown != (position < 2)) {
            tipsShown = position < 2;
            tipsListener.onVisibilityChanged(tipsShown);
        }
    }

    public void resume() {
        active = true;
    }

    public void pause() {
        active = false;
    }

    public void release() {
        tipsListener = null;
    }
}
