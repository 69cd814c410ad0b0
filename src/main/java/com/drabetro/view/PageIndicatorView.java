package com.drabetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots, one per page, centred in the view; the dot of the current page is highlighted.
 */
public class PageIndicatorView extends View {

	private static final int COLOR_CURRENT = 0xffd81e06;
	private static final int COLOR_OTHER = 0xffcccccc;

	private int mTotalPage = 0;
	/**
	 * -1 means no dot is highlighted. setTotalPage moves it back to the last page when the count
	 * shrinks, or to -1 when the count becomes 0.
	 */
	private int mCurrentPage = -1;
	private int mDotWidth;
	private int mDotHeight;
	private int mSpace;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public PageIndicatorView(Context context) {
		this(context, null);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDotWidth = mDotHeight = dip(7);
		mSpace = dip(6);
		mPaint.setStyle(Paint.Style.FILL);
	}

	private int dip(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** Sets the number of dots; the current page stays within range. */
	public void setTotalPage(int totalPage) {
		mTotalPage = Math.max(0, totalPage);
		if (mCurrentPage >= mTotalPage) {
			mCurrentPage = mTotalPage - 1;
		}
		invalidate();
	}

	/**
	 * Sets the number of dots and their look.
	 *
	 * @param dotWidth  width of a dot in pixels
	 * @param dotHeight height of a dot in pixels
	 * @param space     gap between two dots in pixels
	 */
	public void setTotalPage(int totalPage, int dotWidth, int dotHeight, int space) {
		mDotWidth = dotWidth;
		mDotHeight = dotHeight;
		mSpace = space;
		setTotalPage(totalPage);
	}

	public void setCurrentPage(int currentPage) {
		// Out-of-range pages are ignored, so this must come after setTotalPage; before that, every
		// call is dropped.
		if (currentPage < 0 || currentPage >= mTotalPage) {
			return;
		}
		if (mCurrentPage != currentPage) {
			mCurrentPage = currentPage;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, 3 dots 7 px wide with 6 px gaps give 3*7 + 2*6 = 33 px, plus padding.
		int wanted = mTotalPage * mDotWidth + Math.max(0, mTotalPage - 1) * mSpace
				+ getPaddingLeft() + getPaddingRight();
		int height = mDotHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTotalPage <= 0) {
			return;
		}
		int total = mTotalPage * mDotWidth + (mTotalPage - 1) * mSpace;
		// Centred in the whole view, so padding does not shift the dots. x goes negative when the
		// view is narrower than the row.
		float x = (getWidth() - total) / 2f;
		float y = (getHeight() - mDotHeight) / 2f;
		for (int i = 0; i < mTotalPage; i++) {
			mPaint.setColor(i == mCurrentPage ? COLOR_CURRENT : COLOR_OTHER);
			mRect.set(x, y, x + mDotWidth, y + mDotHeight);
			canvas.drawOval(mRect, mPaint);
			x += mDotWidth + mSpace;
		}
	}
}
