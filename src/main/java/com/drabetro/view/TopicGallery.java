package com.drabetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The slide gallery of the topic screen: a fling moves it by exactly one slide, in the direction
 * given by the fling's horizontal velocity.
 */
@SuppressWarnings("deprecation")
public class TopicGallery extends Gallery {

	public TopicGallery(Context context) {
		super(context);
	}

	public TopicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Gallery's own onFling is not called. flingOneStep decides the move and the value
		// returned.
		return GuideGallery.flingOneStep(this, velocityX);
	}
}
