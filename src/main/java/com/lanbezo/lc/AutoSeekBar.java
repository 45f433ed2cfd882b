/*
 * SeekBar that passes itself to AutoUtils.auto and writes its thumb offset back after running it through
 * AutoUtils.scaleInt.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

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
		AutoUtils.auto(this);
		setThumbOffset(AutoUtils.scaleInt(getThumbOffset()));
	}

}
