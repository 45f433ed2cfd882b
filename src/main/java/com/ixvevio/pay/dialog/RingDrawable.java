package com.ixvevio.pay.dialog;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/**
 * Focus ring: the wrapped shape drawn around the view, visibleWidth wide outside its edge, with
 * the inside (the view itself, corner radius) left clear. width is the whole line, half of it
 * hidden under the view, so only visibleWidth is drawn.
 */
class RingDrawable extends WrapperDrawable {
    private final float radius;
    private final int visibleWidth;
    private final Path hole = new Path();

    RingDrawable(Resources res, Drawable shape, float radius, float visibleWidth, float width) {
        super(shape);
        this.radius = radius;
        this.visibleWidth = Math.round(visibleWidth);
    }

    /** The ring reaches visibleWidth outside the view on every side. */
    @Override
    public boolean getPadding(Rect padding) {
        padding.set(visibleWidth, visibleWidth, visibleWidth, visibleWidth);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        hole.reset();
        hole.addRoundRect(new RectF(b.left + visibleWidth, b.top + visibleWidth, b.right - visibleWidth,
                b.bottom - visibleWidth), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(hole, Region.Op.DIFFERENCE);
        super.draw(canvas);
        canvas.restore();
    }
}
