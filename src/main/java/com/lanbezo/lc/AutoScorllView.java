/*
 * ScrollView that passes itself to AutoUtils.auto at construction and hands the layout params built for its
 * child to AutoUtils.scaleLayoutParams before returning that same object.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AutoScorllView extends ScrollView {

	public AutoScorllView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoScorllView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		AutoUtils.auto(this);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		LayoutParams params = super.generateLayoutParams(attrs);
		AutoUtils.scaleLayoutParams(params);
		return params;
	}
}
