/*
 * Builds its icon-and-text row in code and starts hidden. On the first show it attaches itself to
 * the activity's content frame; later calls to show and hide only switch its visibility.
 */
package com.seldetec.up.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A seek/skip hint (icon and text) that puts itself over the activity's content when shown. */
public class SeekHintView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public SeekHintView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        // The padding, the text size and the top margin below are raw pixels, not scaled for
        // screen density.
        int pad = 24;
        setPadding(pad, pad / 2, pad, pad / 2);
        iconView = new ImageView(context);
        addView(iconView);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        textView.setPadding(pad / 2, 0, 0, 0);
        addView(textView);
        setVisibility(GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void show() {
        // It attaches only when it has no parent and its context is an Activity; otherwise show
        // just makes it visible wherever it already is.
        if (getParent() == null && getContext() instanceof Activity) {
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            // Top-centre gravity with a 120 px top margin places the hint near the top of the
            // content area.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = 120;
            content.addView(this, lp);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Hiding keeps the view attached, so the next show reuses it.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
