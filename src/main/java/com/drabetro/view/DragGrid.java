package com.drabetro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.adapter.DragAdapter;

/**
 * Grid of the columns the user shows. It is measured at its full height so it can sit in a
 * ScrollView next to an OtherGridView. A long press on any item but the fixed first one lifts it;
 * while the finger moves the lifted item follows it, drawn by this grid, and every cell it passes
 * takes its place through the DragAdapter, which hides the cell of the lifted item until the
 * finger is raised.
 */
public class DragGrid extends GridView {

	/** Position of the lifted item in the adapter, or -1 when nothing is dragged. */
	private int dragPosition = -1;
	/** Touch point of the last event, in this view's coordinates. */
	private int lastX, lastY;
	/** Offset from the touch point to the lifted item's top left corner. */
	private int offsetX, offsetY;
	private Bitmap dragBitmap;
	private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public DragGrid(Context context) {
		super(context);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		dragPaint.setAlpha(200);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The first column is the fixed head column and never moves.
				if (position <= 0 || !(getAdapter() instanceof DragAdapter)) {
					return false;
				}
				startDrag(view, position);
				return true;
			}
		});
	}

	/** Shows every row, so the grid itself never scrolls inside its ScrollView. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes GridView lay out every row. The shift keeps the value
		// inside the 30 bits a MeasureSpec has for size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The long-press callback has no touch point, so the down position is kept here for
		// startDrag's offset.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = (int) ev.getX();
			lastY = (int) ev.getY();
		}
		// Once a drag has started, every later event comes to this grid's onTouchEvent instead of
		// the children.
		return dragPosition >= 0 || super.onInterceptTouchEvent(ev);
	}

	private void startDrag(View itemView, int position) {
		int width = itemView.getWidth();
		int height = itemView.getHeight();
		// An item that has not been laid out has no size, and a bitmap cannot be made from it, so
		// no drag starts.
		if (width <= 0 || height <= 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		itemView.draw(new Canvas(dragBitmap));
		offsetX = lastX - itemView.getLeft();
		offsetY = lastY - itemView.getTop();
		dragPosition = position;
		// Keeps the ScrollView and the sliding menu from taking over the drag.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		DragAdapter adapter = (DragAdapter) getAdapter();
		// The real cell goes blank while the bitmap stands in for it.
		adapter.setHidePosition(position);
		adapter.notifyDataSetChanged();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition < 0) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				lastX = (int) ev.getX();
				lastY = (int) ev.getY();
			}
			return super.onTouchEvent(ev);
		}
		lastX = (int) ev.getX();
		lastY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			onDragMove(lastX, lastY);
			break;
		case MotionEvent.ACTION_UP:
			// The last finger position can still swap before the drag ends.
			onDragMove(lastX, lastY);
			stopDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel ends the drag without a final swap.
			stopDrag();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	/** The cell under the finger, unless it is the fixed first one, takes the lifted item. */
	private void onDragMove(int x, int y) {
		int dropPosition = pointToPosition(x, y);
		if (dropPosition == INVALID_POSITION || dropPosition == 0 || dropPosition == dragPosition) {
			return;
		}
		DragAdapter adapter = (DragAdapter) getAdapter();
		adapter.exchange(dragPosition, dropPosition);
		// After the swap the lifted item sits in the drop cell, so later moves and the hidden cell
		// follow it there.
		dragPosition = dropPosition;
		adapter.setHidePosition(dropPosition);
		adapter.notifyDataSetChanged();
	}

	private void stopDrag() {
		DragAdapter adapter = (DragAdapter) getAdapter();
		dragPosition = -1;
		// A new bitmap is made for every drag, so the old one is released here.
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		// -1 shows every cell again.
		adapter.setHidePosition(-1);
		adapter.notifyDataSetChanged();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragPosition >= 0 && dragBitmap != null) {
			// This is drawn after the children so the lifted item lies on top. Its corner keeps
			// the offset from the finger that was taken when it was lifted.
			canvas.drawBitmap(dragBitmap, lastX - offsetX, lastY - offsetY, dragPaint);
		}
	}
}
