/*
 * An on-screen keyboard whose keys are leaf views of an inflated layout; each key's tag string
 * decides what a click does to the target EditText's text at its cursor. initViews inflates the
 * layout, leaves the view invisible and registers this object as click and key listener on every
 * key. onClick dispatches by tag to insert, delete, hide or switchPanel, which swaps the letter,
 * capital and symbol panels through shiftState and then refreshes the shift keys. animState is
 * driven by the two animation listeners (0 hidden, 2 animating, 1 shown), and hideKeyboard acts
 * only in state 1.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbezo.lc.AutoRelativeLayout;

import com.tvjianshen.tvfit.hz.R;

public class KeyboardView extends AutoRelativeLayout implements View.OnClickListener, View.OnKeyListener{
	/**
	 * Panel mode: 0 letters, 1 capitals, 2 symbols.
	 */
	private int shiftState = 0;
	/**
	 * Set only by the animation listeners below: 0 after hiding ends, 2 while either animation
	 * runs, 1 after showing ends.
	 */
	private int animState = 0;
	private View letterPanel;
	private View capitalPanel;
	private View symbolPanel;
	private TextView titleView;
	private AnimationSet animSet;
	private EditText targetEditText;

	public KeyboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * All three panels are hidden first so exactly one is visible afterwards; pressing the key of
	 * the current mode toggles back, e.g. shiftState 1 plus CAPITAL gives letters and shiftState
	 * 0.
	 */
	private void switchPanel(String tag){
		letterPanel.setVisibility(GONE);
		capitalPanel.setVisibility(GONE);
		symbolPanel.setVisibility(GONE);
		if(tag.equals("CAPITAL")){
			if(shiftState != 1){
				shiftState = 1;
				capitalPanel.setVisibility(VISIBLE);
			}else{
				shiftState = 0;
				letterPanel.setVisibility(VISIBLE);
			}
		}else if(tag.equals("SYMBOL")){
			if(shiftState != 2){
				shiftState = 2;
				symbolPanel.setVisibility(VISIBLE);
			}else{
				shiftState = 0;
				letterPanel.setVisibility(VISIBLE);
			}
		}

		updateKeyStates();
	}

	private void initViews(){
		inflate(getContext(), R.layout.keyboard_view, this);
		// Stays invisible until a show animation starts and the show listener makes it visible.
		setVisibility(INVISIBLE);
		letterPanel = findViewById(R.id.letter_panel);
		capitalPanel = findViewById(R.id.capital_panel);
		symbolPanel = findViewById(R.id.symbol_panel);
		titleView = findViewById(R.id.keyboard_title);
		setOnClickListenerForChildView(this);
	}

	/**
	 * Expects the inflated layout to hold a view tagged CAPITAL that is an ImageView and a view
	 * tagged SYMBOL; findViewWithTag returns the first match.
	 */
	private void updateKeyStates(){
		ImageView capitalKeyView = findViewWithTag("CAPITAL");
		capitalKeyView.setImageResource(shiftState == 1 ? R.drawable.capital_selected : R.drawable.capital_normal);
		capitalKeyView.setSelected(shiftState == 1);

		View symbolKeyView = findViewWithTag("SYMBOL");
		symbolKeyView.setSelected(shiftState == 2);
	}

	/**
	 * Recurses through nested groups so only leaf views, the keys, get the listeners; the groups
	 * themselves are never registered.
	 */
	private void setOnClickListenerForChildView(ViewGroup viewParent){
		int childCount = viewParent.getChildCount();
		for(int i = 0; i < childCount; i++){
			View childView = viewParent.getChildAt(i);
			if(childView instanceof ViewGroup){
				setOnClickListenerForChildView((ViewGroup) childView);
			}else {
				childView.setOnClickListener(this);
				childView.setOnKeyListener(this);
			}
		}
	}

	public void setTargetEditText(EditText editText){
		// Clears the previous field's selected state so only the current target shows as selected.
		if(targetEditText != null){
			targetEditText.setSelected(false);
		}

		targetEditText = editText;
		targetEditText.setSelected(true);
		targetEditText.setTextIsSelectable(true);
		// A hidden keyboard is shown by fading it in.
		if(animState == 0){
			startAnimation(createAnimSet(0f, 1f, showListener));
		}
	}

	private AnimationSet createAnimSet(float fromAlpha, float toAlpha, Animation.AnimationListener listener){
		animSet = new AnimationSet(true);
		animSet.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		animSet.setDuration(300);
		animSet.setAnimationListener(listener);
		return animSet;
	}

	public void hideKeyboard(){
		if(animState != 1)
			return;

		if(targetEditText != null){
			targetEditText.setSelected(false);
			targetEditText.requestFocus();
			targetEditText = null;
			startAnimation(createAnimSet(1f, 0f, hideListener));
		}
	}

	public void setKeyboardActionListener(KeyboardActionListener listener){

	}

	public void setKeyboardDoneActionListener(KeyboardDoneActionListener listener){

	}

	public void setKeyboardAnimListener(KeyboardAnimListener listener){

	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing while no target is set; edits happen at the selection start, e.g. with
		// the cursor at 3 in "abc", DELETE removes "c" and SPACE gives "abc ".
		if(targetEditText != null && targetEditText.getText() != null){
			Editable editable = targetEditText.getText();
			int start = targetEditText.getSelectionStart();
			Object tag = v.getTag();
			if(tag instanceof String){
				switch ((String) tag){
					case "DONE":hideKeyboard(); break;
					case "NEXT": break;
					case "SPACE":editable.insert(start, " "); break;
					case "DELETE":if(start > 0) editable.delete(start - 1, start); break;
					case "SYMBOL":
					case "CAPITAL":switchPanel((String) tag); break;

					// Any other string tag is typed as it stands, e.g. a key tagged "a" inserts
					// "a" at the cursor.
					default:editable.insert(start, (String) tag); break;
				}
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back is always consumed, even when hideKeyboard returns early because the keyboard is
		// not fully shown.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			hideKeyboard();
			return true;
		}
		return false;
	}

	private Animation.AnimationListener showListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			animState = 2;
			setVisibility(VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animState = 1;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}
	};

	private Animation.AnimationListener hideListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			animState = 2;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animState = 0;
			setVisibility(GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}
	};

	public interface KeyboardDoneActionListener{

	}

	public interface KeyboardAnimListener{

	}

	public interface KeyboardActionListener{

	}
}
