/*
 * A loading overlay that plays a frame-by-frame animation and hides itself with an exit tween.
 * showLoading starts the frames and records the start time; hideLoading uses that time to delay
 * the exit animation; when the exit animation ends, onAnimationEnd stops the frames and sets the
 * view to GONE.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanbezo.lc.AutoFrameLayout;

import com.tvjianshen.tvfit.hz.R;

public class LoadingView extends AutoFrameLayout implements Animation.AnimationListener {
	private AnimationDrawable frameAnimation;
	private long startTime;

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}
	
	private void inflateLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.loading_view, this);
	}
	
	private void playExitAnimation() {
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_exit);
		// Only attaches the listener and starts the tween when the exit animation loaded.
		if (anim != null) {
			anim.setAnimationListener(this);
			this.startAnimation(anim);
		}
	}
	
	/**
	 * -1 means no resource: no image skips showing altogether, no background keeps the current
	 * one. The image must be an AnimationDrawable for the cast below.
	 */
	public void showLoading(int backgroundImage, int inflateImage) {
		if (inflateImage == -1) {
			return;
		}
		
		this.setVisibility(View.VISIBLE);
		
		if (backgroundImage != -1) {
			setBackgroundResource(backgroundImage);
		}
		
		ImageView imageView = findViewById(R.id.loading_image);
		startTime = System.currentTimeMillis();
		imageView.setImageResource(inflateImage);
		frameAnimation = (AnimationDrawable) imageView.getDrawable();
		frameAnimation.start();
	}
	
	public void hideLoading() {
		// keep the loading animation on screen for at least 1600 ms in total, waiting no less than 400 ms
		long realDuration = 1600 - (System.currentTimeMillis() - startTime);
		// E.g. hiding 500 ms after showing waits 1100 ms; hiding after 1400 ms gives 200, raised
		// to 400; hiding after 3000 ms gives -1400, also raised to 400.
		if (realDuration <= 400) {
			realDuration = 400;
		}
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				playExitAnimation();
			}
		}, realDuration);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Null when hideLoading runs without a prior showLoading, so only the visibility change
		// applies.
		if (frameAnimation != null)
			frameAnimation.stop();
		this.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
