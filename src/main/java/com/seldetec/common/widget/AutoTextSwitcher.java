/*
 * Cycles a TextSwitcher through a list of strings. setTexts shows the first string at once and,
 * when there are two or more, posts switchTask. switchTask advances the index with wrap-around and
 * reposts itself every interval until stopSwitching removes it.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

import java.util.ArrayList;
import java.util.List;

public class AutoTextSwitcher extends TextSwitcher {
	
	private ArrayList<String> texts = new ArrayList<String>();
	
	private int interval = 3000;
	
	private int currentIndex;
	
	public AutoTextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setTexts(List<String> texts) {
		// Null or empty input returns before anything is stopped, so the current texts keep
		// cycling.
		if(texts==null || texts.isEmpty())
			return;
		
		stopSwitching();
		this.texts.clear();
		this.texts.addAll(texts);
		setCurrentText(this.texts.get(0));
		currentIndex = 0;
		
		if(texts.size()>1) {
			removeCallbacks(switchTask);
			postDelayed(switchTask, interval);
		}
	}
	
	public void stopSwitching() {
		removeCallbacks(switchTask);
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	public void setInterval(int interval) {
		// Values of 3000 ms or less become 3000, so 1000 gives 3000; a new value applies from the
		// next post.
		if(interval>3000)
			this.interval = interval;
		else
			this.interval = 3000;
	};

	private Runnable switchTask = new Runnable() {
		
		@Override
		public void run() {
			int length = texts.size();
			if(length!=0) {
				// With three texts, index 2 wraps back to 0.
				currentIndex = (currentIndex+1)%length;
				setText(texts.get(currentIndex));
			}
			removeCallbacks(switchTask);
			postDelayed(switchTask, interval);
		}
	};
	
}
