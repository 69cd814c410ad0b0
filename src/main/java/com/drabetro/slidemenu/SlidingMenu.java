package com.drabetro.slidemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A content view that slides aside to show a menu behind it: the menu on the left and, in
 * LEFT_RIGHT mode, a secondary menu on the right. The mode says which menus a horizontal drag on
 * the content may open; the touch mode says where that drag may start (anywhere, only at the
 * edge, or nowhere). Touches that start on an ignored view never move the content. showMenu,
 * showSecondaryMenu and showContent open and close the menus from code whatever the modes.
 */
public class SlidingMenu extends ViewGroup {

	/** A drag may open the left menu. */
	public static final int LEFT = 0;
	/** A drag may open the right (secondary) menu. */
	public static final int RIGHT = 1;
	/** A drag may open either menu. */
	public static final int LEFT_RIGHT = 2;

	/** While closed, a drag opens a menu only when it starts at the content's edge. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** While closed, a drag anywhere on the content opens a menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** While closed, no drag opens a menu. */
	public static final int TOUCHMODE_NONE = 2;

	/**
	 * Length in milliseconds of every animated open and close.
	 */
	private static final int ANIMATION_DURATION = 250;
	/**
	 * Width of each edge strip in TOUCHMODE_MARGIN. At density 3, 48 dp is 144 px.
	 */
	private static final int MARGIN_DP = 48;

	private final FrameLayout mMenuFrame;
	private final FrameLayout mSecondaryMenuFrame;
	private final FrameLayout mContentFrame;
	private View mMenu;
	private View mSecondaryMenu;
	private View mContent;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	/**
	 * 0 lets an open menu cover the whole width.
	 */
	private int mBehindOffset = 0;
	private int mShadowWidth = 0;
	private Drawable mSecondaryShadowDrawable;
	private float mFadeDegree = 0f;
	private final Paint mFadePaint = new Paint();
	private final List<View> mIgnoredViews = new ArrayList<View>();

	/** Horizontal shift of the content: positive shows the left menu, negative the right one. */
	private int mOffset = 0;
	private ValueAnimator mAnimator;
	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX, mDownY;
	/**
	 * The offset when the gesture began. A drag moves the content by the finger's travel from
	 * mDownX, relative to this value.
	 */
	private int mDownOffset;
	private boolean mDragging;
	/**
	 * True for a gesture that began on an ignored view while closed.
	 */
	private boolean mIgnoreGesture;
	/**
	 * Decided once on ACTION_DOWN and used by the later moves of that gesture.
	 */
	private boolean mCanDrag;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_DP,
				getResources().getDisplayMetrics());
		mMenuFrame = new FrameLayout(context);
		mSecondaryMenuFrame = new FrameLayout(context);
		mContentFrame = new FrameLayout(context);
		// Clickable, so the content takes every touch on it. The menu under it gets none, and the
		// gesture's later events still pass through onInterceptTouchEvent.
		mContentFrame.setClickable(true);
		// Invisible frames are neither drawn nor touched. setOffset shows only the side being
		// uncovered.
		mMenuFrame.setVisibility(View.INVISIBLE);
		mSecondaryMenuFrame.setVisibility(View.INVISIBLE);
		// The content is added last, so it draws on top and is offered touches first.
		addView(mMenuFrame);
		addView(mSecondaryMenuFrame);
		addView(mContentFrame);
		mFadePaint.setColor(Color.BLACK);
		setWillNotDraw(false);
	}

	// ---- views

	public void setContent(int res) {
		// The frame is passed only for the root's layout params. setContent attaches the view
		// itself.
		setContent(LayoutInflater.from(getContext()).inflate(res, mContentFrame, false));
	}

	public void setContent(View view) {
		mContentFrame.removeAllViews();
		mContent = view;
		// The view always fills the frame; any layout params it already had are replaced.
		mContentFrame.addView(view, matchParent(view));
	}

	public View getContent() {
		return mContent;
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, mMenuFrame, false));
	}

	public void setMenu(View view) {
		mMenuFrame.removeAllViews();
		mMenu = view;
		mMenuFrame.addView(view, matchParent(view));
	}

	/** The left menu; it is shown only while the content is moved to the right. */
	public View getMenu() {
		return mMenu;
	}

	public void setSecondaryMenu(int res) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, mSecondaryMenuFrame, false));
	}

	public void setSecondaryMenu(View view) {
		mSecondaryMenuFrame.removeAllViews();
		mSecondaryMenu = view;
		mSecondaryMenuFrame.addView(view, matchParent(view));
	}

	/** The right menu; it is shown only while the content is moved to the left. */
	public View getSecondaryMenu() {
		return mSecondaryMenu;
	}

	private static FrameLayout.LayoutParams matchParent(View view) {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
	}

	// ---- settings

	public void setMode(int mode) {
		// This limits only drags. showMenu and showSecondaryMenu open either side whatever the
		// mode.
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** How many pixels of the content stay visible while a menu is open. */
	public void setBehindOffset(int behindOffset) {
		// With width 1080 and behind offset 200, each menu is 880 px wide.
		mBehindOffset = behindOffset;
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	private void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
		invalidate();
	}

	/** Shadow drawn along the content's right edge while the right menu shows. */
	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** How dark a menu is while it is still mostly covered, from 0 (never) to 1. */
	public void setFadeDegree(float degree) {
		// Takes effect at the next redraw.
		mFadeDegree = degree;
	}

	/** Touches starting on this view never slide the content. */
	public void addIgnoredView(View v) {
		// null and repeats are ignored. The list keeps every view added to it.
		if (v != null && !mIgnoredViews.contains(v)) {
			mIgnoredViews.add(v);
		}
	}

	// ---- opening and closing

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		moveTo(getMenuWidth(), animate);
	}

	public void showSecondaryMenu() {
		showSecondaryMenu(true);
	}

	public void showSecondaryMenu(boolean animate) {
		moveTo(-getMenuWidth(), animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		moveTo(0, animate);
	}

	/** Closes an open menu, or opens the left menu (the right one in RIGHT mode). */
	public void toggle() {
		// Both sides count, so this closes a right menu as well.
		if (isMenuShowing()) {
			showContent();
		} else if (mMode == RIGHT) {
			showSecondaryMenu();
		} else {
			showMenu();
		}
	}

	/** True while either menu is open. */
	public boolean isMenuShowing() {
		// Any nonzero offset counts, including partway through a drag or an animation.
		return mOffset != 0;
	}

	private int getMenuWidth() {
		int width = getWidth();
		// Before the first layout the width is 0. The screen width stands in, so a menu opened
		// that early still gets a full-size target.
		if (width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		// 0 when the behind offset is at least the width.
		return Math.max(0, width - mBehindOffset);
	}

	private void moveTo(int offset, boolean animate) {
		// A new move starts from wherever the running one had got to, so the content never jumps
		// back.
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		// No animation is needed to reach the place the content already is.
		if (!animate || offset == mOffset) {
			setOffset(offset);
			return;
		}
		mAnimator = ValueAnimator.ofInt(mOffset, offset);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setOffset(int offset) {
		mOffset = offset;
		mMenuFrame.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		mSecondaryMenuFrame.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
		// onLayout places the content at mOffset, so every change needs a new layout.
		requestLayout();
		invalidate();
	}

	// ---- layout and drawing

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST and EXACTLY take the spec's size; UNSPECIFIED gives 0.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Same rule as getMenuWidth, applied to the measured width.
		int menuWidth = Math.max(0, width - mBehindOffset);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mContentFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		mMenuFrame.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
		mSecondaryMenuFrame.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = Math.max(0, width - mBehindOffset);
		// The left menu hugs the left edge and the right menu the right edge. With width 1080 and
		// menu 880, the right menu spans 200..1080.
		mMenuFrame.layout(0, 0, menuWidth, height);
		mSecondaryMenuFrame.layout(width - menuWidth, 0, width, height);
		mContentFrame.layout(mOffset, 0, mOffset + width, height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// When closed, there is nothing to draw over the children.
		if (mOffset == 0) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// At least 1, so a zero menu width cannot divide by zero.
		int menuWidth = Math.max(1, getMenuWidth());
		// Fraction open. Offset 440 of 880 gives 0.5, and a fade degree of 0.6 then gives alpha
		// 76.
		float open = Math.min(1f, Math.abs(mOffset) / (float) menuWidth);
		if (mFadeDegree > 0) {
			mFadePaint.setAlpha((int) (mFadeDegree * 255 * (1 - open)));
			if (mOffset > 0) {
				// The fade covers only the uncovered part of the menu, between the view's edge and
				// the content's edge.
				canvas.drawRect(0, 0, mOffset, height, mFadePaint);
			} else {
				canvas.drawRect(width + mOffset, 0, width, height, mFadePaint);
			}
		}
		if (mShadowWidth > 0) {
			if (mOffset < 0 && mSecondaryShadowDrawable != null) {
				// The content's right edge is at width + mOffset. The shadow runs from there
				// across the right menu.
				mSecondaryShadowDrawable.setBounds(width + mOffset, 0, width + mOffset + mShadowWidth, height);
				mSecondaryShadowDrawable.draw(canvas);
			}
		}
	}

	// ---- touch

	private boolean isInIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		int[] location = new int[2];
		getLocationInWindow(location);
		// Global rects are in window coordinates; the event is relative to this view.
		int x = (int) ev.getX() + location[0];
		int y = (int) ev.getY() + location[1];
		for (View v : mIgnoredViews) {
			// isShown is false for a view hidden itself or through an ancestor, so hidden ignored
			// views never block a drag.
			if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	private boolean isOnContent(float x) {
		// x is in this view's coordinates. The content spans mOffset..mOffset + width.
		return x >= mOffset && x <= mOffset + getWidth();
	}

	/** Whether a drag that starts at x may move the content. */
	private boolean canStartDrag(float x) {
		// With a menu open, a drag anywhere on the visible content may move it, whatever the touch
		// mode.
		if (mOffset != 0) {
			return isOnContent(x);
		}
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			// Either edge counts. At density 2, that is x ≤ 96 or x ≥ width - 96.
			return x <= mMarginWidth || x >= getWidth() - mMarginWidth;
		default:
			return false;
		}
	}

	private int clampOffset(int offset) {
		int menuWidth = getMenuWidth();
		// The mode decides which side a drag may reach. A side that is open now stays reachable,
		// so a menu opened from code against the mode can still be dragged shut.
		int max = (mMode == LEFT || mMode == LEFT_RIGHT || mOffset > 0) ? menuWidth : 0;
		int min = (mMode == RIGHT || mMode == LEFT_RIGHT || mOffset < 0) ? -menuWidth : 0;
		// min is never above 0 and max never below it, so the range is never empty.
		return Math.max(min, Math.min(max, offset));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mOffset;
			mDragging = false;
			// Ignored views count only while closed. With a menu open, the whole content may be
			// dragged.
			mIgnoreGesture = mOffset == 0 && isInIgnoredView(ev);
			mCanDrag = !mIgnoreGesture && canStartDrag(mDownX);
			// While a menu is open, a touch on the visible strip of content belongs to this view.
			return mOffset != 0 && isOnContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (mCanDrag && !mDragging) {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// Takes the gesture only after the touch slop, only when mostly horizontal, and
				// only when the drag would move the content. For example, a leftward drag in LEFT
				// mode while closed stays with the child.
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
						&& clampOffset(mDownOffset + (int) dx) != mDownOffset) {
					mDragging = true;
					// The origin moves to the current x, so the content does not jump by the slop
					// distance.
					mDownX = ev.getX();
				}
			}
			// true takes the rest of the gesture from the child, which gets ACTION_CANCEL.
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mOffset;
			// mCanDrag is not set here. onInterceptTouchEvent always sees the down first and has
			// already set it.
			return mOffset != 0 && isOnContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			// Only the slop is checked here. The direction and bounds checks happened in
			// onInterceptTouchEvent when it took the gesture.
			if (!mDragging && mCanDrag && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mDownX = ev.getX();
			}
			if (mDragging) {
				setOffset(clampOffset(mDownOffset + (int) (ev.getX() - mDownX)));
			}
			// Returning true keeps the rest of the gesture coming here.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// Settles at the nearer end. With a menu of 880, release at 500 opens the left
				// menu and release at 300 closes it.
				int half = getMenuWidth() / 2;
				if (mOffset > half) {
					showMenu();
				} else if (mOffset < -half) {
					showSecondaryMenu();
				} else {
					showContent();
				}
			} else if (mOffset != 0) {
				// A tap on the visible strip of content closes the menu.
				showContent();
			}
			return true;
		default:
			return true;
		}
	}
}
