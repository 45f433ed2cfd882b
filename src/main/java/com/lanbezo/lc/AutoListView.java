/*
 * ListView that passes itself to c_2.g, then reads the divider height loaded from XML and writes
 * it back through c_2.b.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import m4.c_2;

public class AutoListView extends ListView {

	public AutoListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c_2.g(this);
		int dividerHeight = getDividerHeight();
		setDividerHeight(c_2.b(dividerHeight));
	}

}
