/*
 * ListView that passes itself to AutoUtils.auto, then reads the divider height loaded from XML and writes
 * it back through AutoUtils.scaleInt.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoListView extends ListView {

	public AutoListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AutoUtils.auto(this);
		int dividerHeight = getDividerHeight();
		setDividerHeight(AutoUtils.scaleInt(dividerHeight));
	}

}
