/*
 * Drawable that passes drawing, sizing, padding, state, level, alpha, dither, filtering and
 * color-filter calls through to a replaceable delegate. It registers itself as the delegate's
 * callback, so the delegate's invalidate, schedule and unschedule requests are re-raised on the
 * wrapper. They then reach whatever host holds the wrapper, not the delegate. Subclasses and
 * callers can swap the delegate at runtime with setDelegate, which moves the callback link from
 * the old drawable to the new one.
 */
package com.ixvevio.pay.dialog;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/*package-private*/class WrapperDrawable extends Drawable implements Drawable.Callback {
    /**
     * The drawable currently shown. setDelegate keeps its callback pointing at this wrapper.
     */
    private Drawable delegate;

    public WrapperDrawable(Drawable delegate) {
        this.setDelegate(delegate);
    }

    public Drawable getDelegate() {
        return this.delegate;
    }

    @Override
    public void draw(Canvas canvas) {
        this.delegate.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return this.delegate.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return this.delegate.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.delegate.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.delegate.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return this.delegate.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return this.delegate.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return this.delegate.getOpacity();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return this.delegate.getPadding(padding);
    }

    @Override
    public int[] getState() {
        return this.delegate.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return this.delegate.getTransparentRegion();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Turns the delegate's invalidation into the wrapper's own, so the view hosting the
        // wrapper redraws.
        this.invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return this.delegate.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Copies the wrapper's bounds to the delegate so that it paints in exactly the same area.
        this.delegate.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Passes the delegate's result back, so a level change counts only when the delegate
        // reacts to it.
        return this.delegate.setLevel(level);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Reschedules under the wrapper's own identity. The host then sees the wrapper, and the
        // delegate passed as who is dropped.
        this.scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        this.delegate.setAlpha(alpha);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        this.delegate.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.delegate.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        this.delegate.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        this.delegate.setFilterBitmap(filter);
    }

    @Override
    public boolean setState(int[] stateSet) {
        return this.delegate.setState(stateSet);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || this.delegate.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        // Like scheduleDrawable, this goes through the wrapper's callback, so it matches runnables
        // that were scheduled there.
        this.unscheduleSelf(what);
    }

    /**
     * Detaches the old delegate first so that it stops invalidating this wrapper, then hooks up
     * the new one. A null delegate is accepted here.
     */
    public void setDelegate(Drawable delegate) {
        if (this.delegate != null) {
            this.delegate.setCallback(null);
        }
        this.delegate = delegate;
        if (this.delegate != null) {
            this.delegate.setCallback(this);
        }
    }
}
