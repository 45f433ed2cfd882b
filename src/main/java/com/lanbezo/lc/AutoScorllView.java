/*
 * ScrollView that passes itself to c_2.g at construction and hands the layout params built for its
 * child to c_2.f before returning that same object.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import m4.c_2;

public class AutoScorllView extends ScrollView {

	public AutoScorllView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoScorllView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		c_2.g(this);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		LayoutParams params2 = super.generateLayoutParams(attrs);
		c_2.f(params2);
		return params2;
	}
}
