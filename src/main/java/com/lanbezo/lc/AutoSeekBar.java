/*
 * SeekBar that passes itself to c_2.g and writes its thumb offset back after running it through
 * c_2.b.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import m4.c_2;

/***
 * 自适应进度条
 * 
 *
 */
public class AutoSeekBar extends SeekBar {

	public AutoSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public AutoSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c_2.g(this);
		setThumbOffset(c_2.b(getThumbOffset()));
	}

}
