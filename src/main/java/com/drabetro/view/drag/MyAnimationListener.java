package com.drabetro.view.drag;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * An AnimationListener whose callbacks do nothing, so a subclass overrides only the ones it needs.
 */
public class MyAnimationListener implements AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
