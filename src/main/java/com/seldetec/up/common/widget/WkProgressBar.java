/*
 * Paints five circles in a single onDraw pass, lighting the ones whose index is below
 * currentNodeNum.
 */
package com.seldetec.up.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five nodes; the first currentNodeNum of them are lit (a lesson's intensity).
 */
public class WkProgressBar extends View {

    private static final int NODES = 5;
    private int currentNodeNum;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WkProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentNodeNum(int num) {
        currentNodeNum = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each node gets a fifth of the width and is centred in its slot. At 200 by 30 px the step
        // is 40, the radius is 10.5, and the centres fall at 20, 60, 100, 140 and 180.
        float step = getWidth() / (float) NODES;
        float radius = Math.min(step, getHeight()) * 0.35f;
        for (int i = 0; i < NODES; i++) {
            // A value of 5 or more lights every node, and 0 or less lights none.
            paint.setColor(i < currentNodeNum ? 0xFFFFC107 : 0x55FFFFFF);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, paint);
        }
    }
}
