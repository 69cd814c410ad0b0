package com.drabetro.android.pic.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renvonia.tax.R;

/**
 * 功能描述：View的进出动画
 */
public class ViewUtil {

	/** Shows the view, sliding it up from below its place. */
	public static void EntryFromButtom(Context context, View view) {
		// Any running slide is stopped first. The view is made visible before the animation
		// starts, so the slide is seen.
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.option_entry_from_bottom);
		view.startAnimation(animation);
	}

	/** Slides the view down out of its place, then hides it. */
	public static void LeaveFromButtom(Context context, final View view) {
		// Any running slide is stopped first.
		view.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.option_leave_from_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden only at the end, so GONE does not cut the slide short. It
				// keeps its place in the layout until then.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(animation);
	}
}
