package com.drabetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that takes the size it is given with setDimensions instead of keeping the video's
 * aspect ratio, so it can fill the screen in landscape or a fixed box in portrait.
 */
public class FullScreenVideoView extends VideoView {

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private boolean mLand = false;

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Whether the screen is in landscape, where the view fills its parent. */
	public void setLand(boolean land) {
		mLand = land;
		requestLayout();
	}

	/** The size in pixels the view takes from now on. */
	public void setDimensions(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		// The surface buffer is fixed to the same size as the view.
		getHolder().setFixedSize(width, height);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Until setDimensions gives a positive width and height, the view takes the size its
		// parent offers, not the video's own size.
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			setMeasuredDimension(mVideoWidth, mVideoHeight);
		} else {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		}
	}
}
