/*
 * A shape that draws a rounded rectangle filling its current size, with separate horizontal and
 * vertical corner radii.
 */
package com.ixvevio.pay.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * 圆角矩形
 */
class RoundRectShape extends Shape {
    private float radiusX;
    private float radiusY;
    // 字段复用
    private RectF rect;

    public RoundRectShape() {
        this(0, 0);
    }

    public RoundRectShape(float radius) {
        this(radius, radius);
    }

    public RoundRectShape(float radiusX, float radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        rect = new RectF();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawRoundRect(rect, radiusX, radiusY, paint);
    }

    @Override
    protected void onResize(float width, float height) {
        // Runs on resize, so draw reuses this rect without allocating a new one.
        rect.set(0, 0, width, height);
    }
}
