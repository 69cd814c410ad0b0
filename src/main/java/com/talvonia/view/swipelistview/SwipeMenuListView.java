/*
 * Wraps any ListAdapter so that each row becomes a SwipeRow: the adapter's view with a strip of
 * buttons to its right. Touch handling slides one row at a time. A down event (onDown) records
 * where the gesture began and which row it hit. If a row is already open, a down outside that
 * row's buttons closes it and swallows the rest of the gesture. A mostly horizontal move past the
 * touch slop starts a swipe; later moves set the row's offset, and the up snaps the row open or
 * shut at half the menu width. mOpenRow is the one open row, shared by touch handling, closeMenu,
 * button clicks and view recycling.
 */
package com.talvonia.view.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows can be swiped to the left to reveal a menu of buttons built by the
 * SwipeMenuCreator. Tapping a button calls OnMenuItemClickListener with the row's position, the
 * menu and the button's index, then closes the row. Only one row is open at a time.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;
	/**
	 * Distance in pixels a finger must move before a drag counts as a swipe, scaled for screen
	 * density.
	 */
	private final int mTouchSlop;

	private float mDownX;
	private float mDownY;
	/**
	 * The touched row's offset at the down, so a drag on an already open row continues from its
	 * open position instead of from 0.
	 */
	private int mDownOffset;
	private boolean mSwiping;
	/**
	 * Set by a down that only closed the open row; every event of that gesture is consumed until
	 * its up or cancel.
	 */
	private boolean mSwallowing;
	/**
	 * Row under the finger at the last down, or null when the touch missed every row.
	 */
	private SwipeRow mTouchRow;
	private SwipeRow mOpenRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Wrapping every row makes getChildAt return SwipeRow views, which rowAt relies on; a null
		// adapter clears the list unwrapped.
		super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
	}

	/** Closes the open row, if any. */
	public void closeMenu() {
		if (mOpenRow != null) {
			mOpenRow.setOffset(0);
			mOpenRow = null;
		}
	}

	private SwipeRow rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// Turns an adapter position into a child index: position 12 with the first visible
		// position at 10 is child 2.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeRow ? (SwipeRow) child : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			// Intercepting the down sends the whole gesture to onTouchEvent, so no child sees a
			// tap whose only effect was closing a row.
			if (mSwallowing) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkSwipeStart(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		mTouchRow = rowAt(mDownX, mDownY);
		mSwallowing = false;
		// The open row's buttons start at x = width - offset: with a 720-px row open by 240 px, a
		// down at x 500 hits content and closes the row, a down at x 600 hits a button and does
		// not.
		if (mOpenRow != null && mOpenRow != mTouchRow) {
			// A touch outside the open row only closes it.
			closeMenu();
			mSwallowing = true;
		} else if (mOpenRow != null && mTouchRow == mOpenRow
				&& mDownX < mOpenRow.getWidth() - mOpenRow.getOffset()) {
			// A touch on the content of the open row closes it too.
			closeMenu();
			mSwallowing = true;
		}
		// Read after any close, so a touch on the open row's buttons keeps the full offset, while
		// a touch that closed the row starts from 0.
		mDownOffset = mTouchRow == null ? 0 : mTouchRow.getOffset();
	}

	private boolean checkSwipeStart(MotionEvent ev) {
		// Rows with no buttons never start a swipe, and neither does a swallowed gesture or a
		// touch that missed every row.
		if (mSwiping || mSwallowing || mTouchRow == null || mTouchRow.getMenuWidth() == 0) {
			return mSwiping;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// dx must pass the slop and be more than twice dy: with a slop of 16, dx 30 and dy 10
		// start a swipe, while dx 30 and dy 20 do not.
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
			mSwiping = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeStart(mTouchRow.getPosition());
			}
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// A down that is not swallowed is recorded again; repeating onDown gives the same state
		// because it closed nothing.
		if (action == MotionEvent.ACTION_DOWN && !mSwallowing) {
			onDown(ev);
		}
		if (mSwallowing) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mSwallowing = false;
			}
			return true;
		}
		// A swipe detected here, and not in the intercept, means the list was already handling the
		// gesture itself.
		if (action == MotionEvent.ACTION_MOVE && !mSwiping && checkSwipeStart(ev)) {
			// The list stops its own click or scroll for this gesture.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (mSwiping && mTouchRow != null) {
			// Moving left raises the offset: from a closed row, a down at x 600 with the finger
			// now at 450 gives 150; setOffset clamps the result.
			int offset = (int) (mDownOffset + mDownX - ev.getX());
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				mTouchRow.setOffset(offset);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mSwiping = false;
				// With a 240-px menu, a release at 130 opens the row fully and a release at 120
				// closes it.
				if (offset > mTouchRow.getMenuWidth() / 2) {
					mTouchRow.setOffset(mTouchRow.getMenuWidth());
					mOpenRow = mTouchRow;
				} else {
					mTouchRow.setOffset(0);
					// A second row cannot be opened over this one, because a down on any other row
					// closes the open row and swallows that gesture.
					if (mOpenRow == mTouchRow) {
						mOpenRow = null;
					}
				}
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeEnd(mTouchRow.getPosition());
				}
				break;
			default:
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Wraps each row of the given adapter with its menu. */
	private class SwipeAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		SwipeAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row;
			// For a recycled row the adapter gets back its own earlier content view. The offset
			// resets because the row now shows another position.
			if (convertView instanceof SwipeRow) {
				row = (SwipeRow) convertView;
				row.setContent(mAdapter.getView(position, row.getContent(), parent));
				if (row == mOpenRow) {
					mOpenRow = null;
				}
				row.setOffset(0);
			} else {
				// The menu is built only for a new row; a recycled row keeps the buttons it was
				// first built with.
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new SwipeRow(getContext(), menu);
				row.setContent(mAdapter.getView(position, null, parent));
			}
			row.setPosition(position);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types pass through unchanged, so a recycled SwipeRow carries content of the
			// type the wrapped adapter expects at that position.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}

	/**
	 * A row: the adapter's view, shifted left by the offset, with the menu buttons to its right.
	 */
	private class SwipeRow extends ViewGroup {

		private final SwipeMenu mMenu;
		private final LinearLayout mMenuView;
		/**
		 * The adapter's row view, kept at child index 0 so it is drawn beneath the menu strip.
		 */
		private View mContent;
		private int mPosition;
		/**
		 * Pixels the content is shifted left, from 0 (closed) to the menu width (open).
		 */
		private int mOffset;

		SwipeRow(Context context, final SwipeMenu menu) {
			super(context);
			mMenu = menu;
			mMenuView = new LinearLayout(context);
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItem(i);
				LinearLayout button = new LinearLayout(context);
				button.setOrientation(LinearLayout.VERTICAL);
				button.setGravity(Gravity.CENTER);
				if (item.getBackground() != null) {
					button.setBackgroundDrawable(item.getBackground());
				}
				if (item.getIcon() != null) {
					ImageView icon = new ImageView(context);
					icon.setImageDrawable(item.getIcon());
					button.addView(icon);
				}
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read before the row is closed, then handed to the
						// listener with the button index.
						int position = mPosition;
						// closeMenu closes whichever row is recorded as open; setOffset(0) then
						// closes this row even if it was not the recorded one.
						closeMenu();
						setOffset(0);
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, mMenu, index);
						}
					}
				});
				mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(mMenuView);
		}

		View getContent() {
			return mContent;
		}

		void setContent(View content) {
			// The adapter usually hands back the same view for a recycled row, which needs no
			// re-adding.
			if (content == mContent) {
				return;
			}
			if (mContent != null) {
				removeView(mContent);
			}
			mContent = content;
			// A view can have only one parent, so it is detached from any other before it is added
			// here.
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			addView(content, 0);
		}

		int getPosition() {
			return mPosition;
		}

		void setPosition(int position) {
			mPosition = position;
		}

		/**
		 * Two 120-px buttons give 240; a total of 0 means the row cannot swipe.
		 */
		int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : mMenu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		int getOffset() {
			return mOffset;
		}

		void setOffset(int offset) {
			// With a 240-px menu, -30 becomes 0 and 300 becomes 240; layout is requested only when
			// the value really changes.
			offset = Math.max(0, Math.min(offset, getMenuWidth()));
			if (offset != mOffset) {
				mOffset = offset;
				requestLayout();
				invalidate();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = 0;
			if (mContent != null) {
				ViewGroup.LayoutParams lp = mContent.getLayoutParams();
				// The content gets exactly the row's width and its own fixed height if it has one,
				// otherwise as much height as it wants. That height becomes the row's.
				int childHeightSpec = lp != null && lp.height > 0
						? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
				height = mContent.getMeasuredHeight();
			}
			mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			if (mContent != null) {
				// With a 720-px row and an offset of 240, the content spans -240..480 and the menu
				// 480..720.
				mContent.layout(-mOffset, 0, width - mOffset, height);
			}
			mMenuView.layout(width - mOffset, 0, width - mOffset + getMenuWidth(), height);
		}
	}
}
