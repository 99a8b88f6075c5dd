package com.tellelin.framework.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class AnimUtils {

	/**
	 * Flies v from start_location (window coordinates) to target: straight across, falling faster
	 * as it goes. v sits in a layer over the window, which is removed after the listener's
	 * onAnimationEnd. target must belong to an Activity.
	 */
	public static void setAnim(final View v, View target, int[] start_location,
			final Animation.AnimationListener listener) {
		final ViewGroup root = (ViewGroup) ((Activity) target.getContext()).getWindow().getDecorView();
		final FrameLayout animLayout = new FrameLayout(target.getContext());
		root.addView(animLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = start_location[0];
		lp.topMargin = start_location[1];
		animLayout.addView(v, lp);

		int[] end_location = new int[2];
		target.getLocationInWindow(end_location);
		int endX = end_location[0] - start_location[0];
		int endY = end_location[1] - start_location[1];

		TranslateAnimation tx = new TranslateAnimation(0, endX, 0, 0);
		tx.setInterpolator(new LinearInterpolator());
		TranslateAnimation ty = new TranslateAnimation(0, 0, 0, endY);
		ty.setInterpolator(new AccelerateInterpolator());
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(ty);
		set.addAnimation(tx);
		set.setDuration(800);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				listener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				listener.onAnimationRepeat(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listener.onAnimationEnd(animation);
				// removed after the current draw pass, which is still running this callback
				root.post(new Runnable() {
					@Override
					public void run() {
						root.removeView(animLayout);
					}
				});
			}
		});
		v.startAnimation(set);
	}
}
