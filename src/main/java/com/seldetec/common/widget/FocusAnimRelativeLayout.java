/*
 * Makes a relative layout act as one focusable tile that takes focus itself instead of its
 * children. On each focus change it runs a ViewCompat scale animation toward the focus or unfocus
 * scales over animDuration. It also swaps its background unless the XML background was disabled,
 * then passes the event on to any listener set from outside. Scales and duration come from the
 * FocusAnimRelativeLayout styleable, defaulting to 1.1 when focused and 1.0 when unfocused.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.lanbezo.lc.AutoRelativeLayout;

import com.tvjianshen.tvfit.hz.R;

public class FocusAnimRelativeLayout extends AutoRelativeLayout implements View.OnFocusChangeListener {

    private OnFocusChangeListener focusChangeListener;

    /**
     * 是否背景被禁用
     */
    private boolean hasDisabledBackground = false;

    private float focusScaleX = 1.1f;

    private float focusScaleY = 1.1f;

    private float unfocusScaleX = 1.0f;

    private float unfocusScaleY = 1.0f;

    private float animDuration = 300f;

    private void init(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FocusAnimRelativeLayout);
        if (arr != null) {
            // An exception while reading keeps the defaults for any attribute not yet read, and
            // the array is recycled either way.
            try {
                unfocusScaleX = arr.getFloat(R.styleable.FocusAnimRelativeLayout_unfocusScaleX, 1f);
                unfocusScaleY = arr.getFloat(R.styleable.FocusAnimRelativeLayout_unfocusScaleY, 1f);
                focusScaleX = arr.getFloat(R.styleable.FocusAnimRelativeLayout_focusScaleX, 1.1f);
                focusScaleY = arr.getFloat(R.styleable.FocusAnimRelativeLayout_focusScaleY, 1.1f);
                animDuration = arr.getFloat(R.styleable.FocusAnimRelativeLayout_animDuration, 300F);
            } catch (Exception e) {
                // ignore
            } finally {
                arr.recycle();
            }
        }

        String backgroundValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background");
        // A background attribute whose raw value reads "@0" marks the background as disabled, and
        // focus_background is then never applied.
        if ("@0".equals(backgroundValue)) {
            hasDisabledBackground = true;
        }

        // Blocking descendants makes this layout the focus target, so its children never receive
        // focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        // The listener is registered on super because setOnFocusChangeListener here only stores
        // the caller's listener, which onFocusChange calls after its own work.
        super.setOnFocusChangeListener(this);
        if (!hasDisabledBackground) {
            setBackgroundResource(R.drawable.focus_background);
        }
        ViewCompat.setBackground(this, null);
    }

    public FocusAnimRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusAnimRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!hasDisabledBackground) {
                setBackgroundResource(R.drawable.focus_background);
            }
            ViewCompat.animate(v).scaleY(focusScaleY).scaleX(focusScaleX).setDuration((long) animDuration)
                    .setInterpolator(new FastOutSlowInInterpolator()).start();
        } else {
            if (!hasDisabledBackground) {
                ViewCompat.setBackground(v, null);
            }
            ViewCompat.animate(v).scaleY(unfocusScaleY).scaleX(unfocusScaleX).setDuration((long) animDuration)
                    .setInterpolator(new FastOutSlowInInterpolator()).start();
        }

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Pivots at the centre so scaling grows evenly on all sides; a 200 by 100 pixel view
        // scales around (100, 50).
        setPivotX(getMeasuredWidth() / 2f);
        setPivotY(getMeasuredHeight() / 2f);
    }

}
