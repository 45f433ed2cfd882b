/*
 * GridView whose constructor passes itself to AutoUtils.auto, then routes horizontal spacing, vertical
 * spacing and column width through AutoUtils.scaleInt.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AutoGridView extends GridView {

	public AutoGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public AutoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AutoUtils.auto(this);
		setHorizontalSpacing(AutoUtils.scaleInt(getHorizontalSpacing()));
		setVerticalSpacing(AutoUtils.scaleInt(getVerticalSpacing()));
		int columnWidth = AutoUtils.scaleInt(getColumnWidth());
		// A non-positive result leaves the column width from XML unchanged instead of setting it.
		if (columnWidth > 0) {
			setColumnWidth(columnWidth);
		}
	}

}
