/*
 * Draws a progress ring entirely in onDraw from three fields. Each setter stores its value and
 * calls invalidate, so the next frame shows the change.
 */
package com.seldetec.up.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled by progress/max with a text in its middle. */
public class DonutProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private float progress;
    private String text = "";

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is fitted to the smaller side, and the stroke and text scale with it. At 120 px
        // the stroke is 10, the oval spans 10 to 110, and the text size is 30.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        ringPaint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, size - stroke, size - stroke);
        ringPaint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(0xFF3DDC84);
        // The arc starts at the top and sweeps clockwise. Progress 25 of 100 sweeps 90 degrees,
        // and a max of 0 or less draws no arc at all.
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, ringPaint);
        textPaint.setTextSize(size / 4);
        // Moving the baseline by half of ascent plus descent puts the text's vertical middle at
        // the ring's centre.
        canvas.drawText(text, size / 2, size / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
