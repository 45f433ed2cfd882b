/*
 * RelativeLayout that passes itself to AutoUtils.auto and routes the XML-built layout params of every child
 * through AutoUtils.scaleLayoutParams.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/***
 * 仿RelativeLayout
 * 
 *
 */
public class AutoRelativeLayout extends RelativeLayout {

	public AutoRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		AutoUtils.auto(this);
		
	}

	/**
	 * Layout inflation calls this once per child, so AutoUtils.scaleLayoutParams sees params that already hold the
	 * child's XML margins and rules.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		LayoutParams params = super.generateLayoutParams(attrs);
		AutoUtils.scaleLayoutParams(params);
		return params;
	}
}
