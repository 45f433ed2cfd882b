/*
 * RelativeLayout that passes itself to c_2.g and routes the XML-built layout params of every child
 * through c_2.f.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import m4.c_2;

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
		c_2.g(this);
		
	}

	/**
	 * Layout inflation calls this once per child, so c_2.f sees params that already hold the
	 * child's XML margins and rules.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		LayoutParams params2 = super.generateLayoutParams(attrs);
		c_2.f(params2);
		return params2;
	}
}
