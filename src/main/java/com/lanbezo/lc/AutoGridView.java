/*
 * GridView whose constructor passes itself to c_2.g, then routes horizontal spacing, vertical
 * spacing and column width through c_2.b.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import m4.c_2;

public class AutoGridView extends GridView {

	public AutoGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public AutoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c_2.g(this);
		new StringBuilder().append("getHorizontalSpacing :").append(getHorizontalSpacing());
		setHorizontalSpacing(c_2.b(getHorizontalSpacing()));
		new StringBuilder().append("getVerticalSpacing :").append(getVerticalSpacing());
		setVerticalSpacing(c_2.b(getVerticalSpacing()));
		int columnWidth = c_2.b(getColumnWidth());
		// A non-positive result leaves the column width from XML unchanged instead of setting it.
		if (columnWidth > 0) {
			setColumnWidth(columnWidth);
		}
	}

}
