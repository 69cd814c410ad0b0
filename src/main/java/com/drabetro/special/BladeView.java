/*
 * Maps a touch's height on the bar to one of the letter slots and redraws with that slot
 * highlighted. onTouchEvent computes the slot and passes it to choose, which records it in mChoose
 * and calls the listener only when it changes. onDraw reads mChoose and mShowBackground. Lifting
 * or cancelling the touch clears both, so the next press reports its letter again.
 */
package com.drabetro.special;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar at the side of a sectioned list: "#" and A to Z, one above the other. Touching or
 * sliding over a letter reports it once to the OnItemClickListener.
 */
public class BladeView extends View {

	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	/**
	 * Slot order from top to bottom; the number of entries sets each slot's height.
	 */
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnItemClickListener mOnItemClickListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index into LETTERS of the highlighted letter, -1 while none is.
	 */
	private int mChoose = -1;
	private boolean mShowBackground;

	public BladeView(Context context) {
		super(context);
		init();
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowBackground) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		float singleHeight = height / (float) LETTERS.length;
		// Keeps the letters readable on a short bar.
		float textSize = Math.min(mPaint.getTextSize(), singleHeight * 0.9f);
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			mPaint.setFakeBoldText(i == mChoose);
			// The size is put back after each letter, so every draw starts from the configured
			// size and not from a shrunk one.
			float saved = mPaint.getTextSize();
			mPaint.setTextSize(textSize);
			// Baseline that centres the glyphs in their slot: the slot's middle minus half of
			// descent plus ascent, where ascent is negative.
			float y = singleHeight * i + singleHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, mPaint);
			mPaint.setTextSize(saved);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight();
		// Example with height 540: y 110 gives 110 / 540 * 27 = 5.5, truncated to 5, "E"; a drag
		// just above the bar at y -10 truncates to 0, while y -30 gives -1, which choose ignores.
		int index = height == 0 ? -1 : (int) (event.getY() / height * LETTERS.length);
		// A drag at or below the bottom edge stays on "Z".
		if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mShowBackground = true;
			choose(index);
			break;
		case MotionEvent.ACTION_MOVE:
			choose(index);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mShowBackground = false;
			mChoose = -1;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	private void choose(int index) {
		// Repeated or negative slots only redraw, so a letter is reported once each time the
		// finger reaches it.
		if (index < 0 || index == mChoose) {
			invalidate();
			return;
		}
		mChoose = index;
		invalidate();
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(LETTERS[index]);
		}
	}
}
