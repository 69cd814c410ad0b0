/*
 * Draws the adapter's items in rows around a middle row, which shows the current item, with a
 * label beside it and a line above and below. Touch goes through a GestureDetector: a drag feeds
 * doScroll directly, and a fling starts a Scroller, whose positions computeScroll turns into
 * doScroll steps. doScroll keeps scrollingOffset within half a row by stepping currentItem through
 * setCurrentItem, which notifies the listeners. When motion stops, justify animates the leftover
 * offset back to 0, and computeScroll ends that animation by setting the offset to exactly 0.
 */
package com.drabetro.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：滚轮视图。Shows the items of a WheelAdapter one above the other; the middle row is the
 * current item. It scrolls by drag and fling and always comes to rest on a whole item.
 */
public class WheelView extends View {

    /** 滚动动画时长 */
    private static final int SCROLLING_DURATION = 300;
    /** 默认可见项数 */
    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem = 0;
    /**
     * Splits the height into rows and sets how many rows onDraw draws.
     */
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean cyclic = false;
    private String label;
    private int textSize;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    /** Pixel shift of the rows from their rest place; positive moves them down. */
    private int scrollingOffset;
    /**
     * Set while a drag, fling or settle-back runs, and read by onDown to stop the scroller.
     */
    private boolean isScrollingPerformed;
    /**
     * Tells computeScroll whether the running Scroller is the settle-back or a fling.
     */
    private boolean justifying;
    /**
     * The last Scroller y passed on to doScroll. It is reset to 0 before each run, because both
     * fling and startScroll begin at y 0.
     */
    private int lastScrollY;
    private GestureDetector gestureDetector;
    private Scroller scroller;

    /**
     * Notified by setCurrentItem on each change of item, including every step made while
     * scrolling.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The default text size is 18sp in pixels; setTextSize later replaces it with a raw pixel
        // value.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context
                .getResources().getDisplayMetrics());
        itemPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#cccccc"));
        linePaint.setStrokeWidth(2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during motion halts the scroller and cancels the settle-back, so the
                // finger picks up the rows from where they stopped.
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                    justifying = false;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old y minus the new y, so negating it turns a downward drag
                // into a positive delta, which moves the rows down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                justifying = false;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                postInvalidate();
                return true;
            }
        });
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A smaller adapter pulls the current item back to its last index without notifying the
        // listeners; an empty adapter gives 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String newLabel) {
        label = newLabel;
        invalidate();
    }

    /** 设置文字大小（像素） */
    public void setTextSize(int size) {
        textSize = size;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // For example, count 12 and index -1 give ((-1 % 12) + 12) % 12 = 11. Without cycling,
            // an index out of range is ignored.
            index = ((index % count) + count) % count;
        }
        // Listeners fire only on a real change, with the old and new index, and they run before
        // the redraw. WheelMain's listener uses this to rebuild another wheel.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private int getItemHeight() {
        // For example, 500 px of content height and 5 items give rows of 100 px. Before layout the
        // height is 0, so the row height falls back to textSize * 2, the same row height that
        // onMeasure asks for.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int itemHeight = height > 0 ? height / visibleItems : 0;
        return itemHeight > 0 ? itemHeight : textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemPaint.setTextSize(textSize);
        // Room for the widest item plus two digit widths, plus the label. Without an adapter, 4
        // characters are assumed.
        int maxLength = adapter != null ? Math.max(adapter.getMaximumLength(), 1) : 4;
        float labelWidth = label != null ? itemPaint.measureText(label) : 0;
        int width = (int) (itemPaint.measureText("0") * (maxLength + 2) + labelWidth)
                + getPaddingLeft() + getPaddingRight();
        // For example, 54 px text and 5 items ask for 540 px plus padding.
        int height = textSize * 2 * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int count = adapter.getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        itemPaint.setTextSize(textSize);
        // This baseline shift puts the middle of the text on the row's y.
        float baseline = -(itemPaint.descent() + itemPaint.ascent()) / 2;
        // With 5 visible items, half is 3, so 7 rows are drawn; the extra row at each edge fills
        // the gap while the offset moves the rows.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // Cycling wraps the index, so items from the other end show past the first and
                // last item. Without cycling, rows past the ends stay empty.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // scrollingOffset moves all rows together, and row i = 0 is the current item, which is
            // drawn darker.
            float y = centerY + i * itemHeight + scrollingOffset;
            boolean center = i == 0;
            itemPaint.setColor(center ? Color.parseColor("#262626") : Color.parseColor("#999999"));
            canvas.drawText(text, centerX, y + baseline, itemPaint);
        }
        if (label != null) {
            // The label sits 4 px to the right of the current item's text, on the middle row
            // without the offset, so it stays still while the rows move.
            float textWidth = itemPaint.measureText(adapter.getItem(currentItem) != null ? adapter
                    .getItem(currentItem) : "");
            itemPaint.setColor(Color.parseColor("#262626"));
            itemPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, centerX + textWidth / 2 + 4, centerY + baseline, itemPaint);
            itemPaint.setTextAlign(Paint.Align.CENTER);
        }
        // Lines above and below the chosen row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            return true;
        }
        // An up or cancel that the detector does not handle settles the wheel at once. An up that
        // it does handle, with the scroller idle, is the end of a plain drag and settles too.
        // After a fling the scroller is still running, and computeScroll settles the wheel when
        // the fling ends.
        if (!gestureDetector.onTouchEvent(event)
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            justify();
        } else if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            justify();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps an enclosing scrolling view from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
        }
        invalidate();
    }

    /**
     * Moves the rows by delta pixels, stepping the current item each time the shift passes half
     * a row. Without cycling the wheel stops at its first and last item.
     */
    private void doScroll(int delta) {
        // The adapter must not be null here; onTouchEvent and computeScroll check it before
        // calling.
        int itemHeight = getItemHeight();
        int count = adapter.getItemsCount();
        scrollingOffset += delta;
        int target = currentItem;
        // For example, itemHeight 100, offset 0 and delta +130: the offset becomes 130, which is
        // over 50, so target steps back one item and the offset becomes 30. Without cycling, at
        // item 0 the offset is held at 50 instead.
        while (scrollingOffset > itemHeight / 2) {
            if (!cyclic && target <= 0) {
                scrollingOffset = Math.min(scrollingOffset, itemHeight / 2);
                break;
            }
            target--;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2) {
            if (!cyclic && target >= count - 1) {
                scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2);
                break;
            }
            target++;
            scrollingOffset += itemHeight;
        }
        if (cyclic) {
            // For example, target -1 with 12 items wraps to 11.
            target = ((target % count) + count) % count;
        }
        setCurrentItem(target);
        invalidate();
    }

    /** Scrolls the rest shift back to 0 so a whole item sits in the middle. */
    private void justify() {
        if (adapter == null) {
            return;
        }
        lastScrollY = 0;
        if (scrollingOffset != 0) {
            justifying = true;
            scroller.forceFinished(true);
            // The Scroller runs from 0 to -scrollingOffset over 300 ms, and computeScroll passes
            // each step to doScroll, so an offset of 30 winds down to 0.
            scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLLING_DURATION);
            postInvalidate();
        } else {
            justifying = false;
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        if (adapter == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The Scroller gives absolute positions; the difference from the last one is the step
            // to apply.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // A fling that is stopped by the wheel's end is cut short.
            if (!cyclic && !justifying && Math.abs(scrollingOffset) >= getItemHeight() / 2
                    && (currentItem == 0 || currentItem == adapter.getItemsCount() - 1)) {
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                if (justifying) {
                    // The offset is set to exactly 0 so that rounding in the animation leaves no
                    // shift. A fling that has ended goes on to the settle-back instead.
                    scrollingOffset = 0;
                    justifying = false;
                    finishScrolling();
                } else {
                    justify();
                }
            } else {
                postInvalidate();
            }
        }
    }
}
