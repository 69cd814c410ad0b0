/*
 * Lets the user long-press a grid cell and drag a floating snapshot of it to reorder the adapter's
 * Column list. On an ACTION_DOWN inside the grid, onInterceptTouchEvent installs a long-click
 * listener. That listener snapshots the cell, animates it toward the finger, then adds the
 * snapshot to the WindowManager and hides the cell. ACTION_MOVE moves that image (onDrag) and
 * swaps items one step at a time (onItemsMove plus the adapter's exchange), animating each shifted
 * neighbour. ACTION_UP or CANCEL plays a drop animation, removes the image and clears the
 * adapter's moving state; animationMap tracks which shift animations are still running.
 */
package com.drabetro.view.drag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.android.DrabeTro;
import com.drabetro.model.Column;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public class DragGridView extends GridView {
    DragGridView dragGridView;
    public final static int defaultHeight = 60;
    /**
     * A sixth of the device width, falling back to 80 when that integer division gives 0; for
     * example, a width of 1080 gives 180. It is used both as the crop width of the drag bitmap and
     * as the adapter's cell width.
     */
    public final static int defaultWith = DrabeTro.getmDeviceWidth() / 6 != 0 ? DrabeTro.getmDeviceWidth() / 6 : 80;
    public final static int defaultDurning = 200;
    private int mLongClickX;// 长按时的横坐标。
    private int mLongClickY;// 长按时的纵坐标。
    private int halfBitmapHeight;// 半径
    private int halfBitmapWidth;// 半径
    /**
     * Overwritten on every getContentVieTop call, so it only ever holds the latest result.
     */
    private int contentViewTop = 0;// 计算高度,很有用！
    private int margin_left, margin_top;
    private int dragPosition;// 开始拖放item的位置。
    private int dropPosition;// 拖放终点item的位置。
    /**
     * Offset between the first ACTION_MOVE point and the long-press point, taken once while
     * isCountDeviation is false; for example, a press at (100,200) and a first move at (104,203)
     * give (4,3). onDrag subtracts it from every later point.
     */
    private int DeviationX;
    private int DeviationY;
    private ImageView dragImageView = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowParams = null;
    private boolean isCountDeviation = false;
    private Context mContext;

    /**
     * Set on UP or CANCEL, so a pickup animation that ends after the finger has lifted neither
     * adds the window image nor hides the cell.
     */
    private boolean isActionUp = false;

    GridViewAdapter referGridViewAdapter;
    Column moveColumn;

    /**
     * 移动缓存结构
     */
    private HashMap<Integer, Boolean> animationMap = new HashMap<Integer, Boolean>();

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragGridView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context cont) {
        mContext = cont;
        dragGridView = this;
    }

    /**
     * 子view处理按下事件交给父容器 拖动有问题
     *
     * @param ev
     *            事件
     * @return
     */
    public boolean setOnItemLongClickListener(final MotionEvent ev) {
        // Installed anew on each in-bounds ACTION_DOWN, so the listener captures this down event's
        // coordinates; the method's return value is simply GridView's own interception result.
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            // 设置长按时的监听事件。
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The first cell can never be picked up; returning true consumes the long press
                // without starting a drag.
                if (position == 0) {
                    return true;
                }
                // 获取XY轴位置XY
                if (Build.VERSION.SDK_INT > 10) {
                    // On API levels above 10 the view-relative coordinates are used, otherwise raw
                    // screen coordinates.
                    mLongClickX = (int) ev.getX();
                    mLongClickY = (int) ev.getY();
                } else {
                    mLongClickX = (int) ev.getRawX();
                    mLongClickY = (int) ev.getRawY();
                }

                // Both ends start at the pressed cell, so onItemsMove measures its first step from
                // here.
                dropPosition = dragPosition = position;
                // 标记为移动中，消除gone更新
                isActionUp = false;
                ((GridViewAdapter) getAdapter()).setMovingState(true);
                // getChildAt indexes only the visible children, so the adapter position is shifted
                // by the first visible position.
                final ViewGroup itemView = (ViewGroup) getChildAt(dragPosition
                        - getFirstVisiblePosition());
                // 获取正点
                final View mRelativeLayout = itemView.findViewById(R.id.txt_userAge);
                // The text view's left and top margins mark where the drag image is cropped from
                // the cell snapshot.
                final LinearLayout.LayoutParams paramsMRelativeLayout = (LinearLayout.LayoutParams) mRelativeLayout
                        .getLayoutParams();
                margin_left = paramsMRelativeLayout.leftMargin;
                margin_top = paramsMRelativeLayout.topMargin;

                itemView.setDrawingCacheEnabled(true);
                itemView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);// 得到view的背景图
                // The drawing cache is copied before destroyDrawingCache releases it, so
                // tempShotBitmap stays usable.
                final Bitmap tempShotBitmap = Bitmap.createBitmap(itemView
                        .getDrawingCache(true));
                itemView.destroyDrawingCache();
                // Crops a defaultWith-wide region starting at the text view's margins, with the
                // same height the adapter gives each cell (defaultHeight through
                // Tool.getRawSizeBuild).
                Bitmap bitmap = Bitmap.createBitmap(tempShotBitmap, paramsMRelativeLayout.leftMargin,
                        paramsMRelativeLayout.topMargin, defaultWith, (int) Tool.getRawSizeBuild(defaultHeight,
                                getContext()));
                showCreateDragImageAnimation(itemView, bitmap);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 创建拖动的图像,需要接口
     *
     * @param itemView
     */
    private void showCreateDragImageAnimation(final ViewGroup itemView,
                                              final Bitmap dragBitmap) {
        // The half sizes centre the snapshot on the touch point here, in createBitmapInWindow and
        // in onDrag.
        halfBitmapWidth = dragBitmap.getWidth() / 2;
        halfBitmapHeight = dragBitmap.getHeight() / 2;
        // Moves the cell toward where the floating image will appear. For example, touch x 300,
        // half width 90 and cell left 180 give a dx of 30. The y delta subtracts getContentVieTop
        // twice, once alone and once added to the cell top.
        final TranslateAnimation mTranslateAnimation = new TranslateAnimation(0,
                mLongClickX - halfBitmapWidth - itemView.getLeft(), 0,
                mLongClickY
                        - halfBitmapHeight
                        - getContentVieTop()
                        - (itemView.getTop() + getContentVieTop()));
        // The cell returns to its own place when the animation ends, but it is then set GONE if
        // the finger is still down.
        mTranslateAnimation.setFillAfter(false);
        mTranslateAnimation.setDuration(defaultDurning);
        mTranslateAnimation.setAnimationListener(new MyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isActionUp) {
                    createBitmapInWindow(dragBitmap, mLongClickX, mLongClickY);
                    itemView.setVisibility(View.GONE);
                }

            }
        });
        itemView.startAnimation(mTranslateAnimation);
    }

    /**
     * 在window上添加一个图像。
     *
     * @param bm
     * @param xPosition
     *            x轴位置。
     * @param yPosition
     *            y轴位置。
     */
    private void createBitmapInWindow(Bitmap bm, int xPosition, int yPosition) {
        // 设置WindowManger参数。
        windowParams = new WindowManager.LayoutParams();
        // With top-left gravity, x and y place the image's top-left corner, so the half sizes are
        // subtracted to centre it on the touch point. The y value also subtracts getContentVieTop.
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;// 设置显示位置。
        windowParams.x = xPosition - halfBitmapWidth;// 设置摆放位置。
        windowParams.y = yPosition - getContentVieTop() - halfBitmapHeight;
        windowParams.height = (int) Tool.getRawSizeBuild(defaultHeight,
                getContext());
        windowParams.width = defaultWith;
        windowParams.alpha = 0.8F;
        // 创建一个imageView来显示
        final ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm); // 设置bitmap。
        // 在window上添加图像
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        // Any earlier floating image is removed first, so this view keeps at most one attached to
        // the window.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
        }
        windowManager.addView(iv, windowParams);
        dragImageView = iv;
    }

    /**
     * 获取应用的高度
     *
     * @return
     */
    private int getContentVieTop() {
        // Uses the top of the window's visible display frame. When that is 0, it reads the
        // status_bar_height dimen through reflection on com.android.internal.R$dimen and resolves
        // it to pixels. If the reflection throws, the trace is printed and 0 is returned. mContext
        // must be an Activity for the cast to succeed.
        Rect frame = new Rect();
        ((Activity) mContext).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        contentViewTop = frame.top;
        if (contentViewTop == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                contentViewTop = mContext.getResources().getDimensionPixelSize(
                        x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return contentViewTop;
    }

    // 在点移动时
    private void onDrag(int x, int y) {
        // Moves nothing until createBitmapInWindow has attached the image.
        if (dragImageView != null) {
            windowParams.alpha = 0.8f;
            windowParams.x = x - DeviationX - halfBitmapWidth;
            windowParams.y = y - DeviationY - getContentVieTop()
                    - halfBitmapHeight;
            windowManager.updateViewLayout(dragImageView, windowParams); // 时时移动。
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // View-relative coordinates feed pointToPosition and the drag; the raw y is used for the
        // drop animation.
        int moveX = (int) ev.getX();
        int moveY = (int) ev.getY();
        float moveRawX = ev.getRawX();
        float moveRawY = ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: // 监听到按下，交给父类处理
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragImageView != null) {
                    if (!isCountDeviation) {
                        DeviationX = moveX - mLongClickX;
                        DeviationY = moveY - mLongClickY;
                        isCountDeviation = true;
                    }
                    onDrag(moveX, moveY);// 拖动view
                    // Reordering follows the finger on every move, not only on release.
                    onItemsMove(moveX, moveY);// 排序
                }
                break;
            case MotionEvent.ACTION_UP: // 监听到按下抬起
            case MotionEvent.ACTION_CANCEL:
                // 标记为移动结束，需更新
                isActionUp = true;

                if (dragImageView != null) {

                    // Everything up to the drop only logs positions and sizes; none of it affects
                    // the drop.
                    final int[] location = new int[2];
                    dragGridView.getLocationOnScreen(location);
                    int gridviewLeft = location[0];
                    int gridviewTop = location[1];
                    Tool.SystemTwoOut("this.getSelectedItemPosition(): ",
                            getSelectedItemPosition() + "");
                    Tool.SystemOut("x:" + gridviewLeft + "y:" + gridviewTop);
                    Tool.SystemOut("rawX:" + moveRawX + "rawy:" + moveRawY);
                    Tool.SystemOut("pic Left：" + dragGridView.getLeft()
                            + "Right：" + dragGridView.getRight() + "Top："
                            + dragGridView.getTop() + "Bottom："
                            + dragGridView.getBottom());
                    Tool.SystemOut(dragGridView.getHeight() + "height: "
                            + dragGridView.getWidth());

                    Tool.SystemOut("dragPosition" + dragPosition
                            + "  up dropPosition" + dropPosition + "xy" + moveX
                            + "  " + moveY);

                    Column mColumn = (Column) ((GridViewAdapter) getAdapter())
                            .getItem(dragPosition);

                    // 算出拖动图标最终落下时位置
                    int localX = moveX;
                    // The drop animation starts from the view-relative x but the raw screen y.
                    int localY = (int) moveRawY;
                    // Cleared so that entries whose end callback has not run cannot block the next
                    // drag's isMovingFastConflict check.
                    animationMap.clear();
                    showDropAnimation(localX, localY);
                }

                break;
        }
        // GridView's own handling still receives every event, drag or not.
        return super.onTouchEvent(ev);
    }

    // 停止拖动时的动画
    private void showDropAnimation(int x, int y) {
        // dragPosition has been advanced by onItemsMove, so this is the cell in the item's final
        // slot.
        final ViewGroup moveView = (ViewGroup) getChildAt(dragPosition
                - getFirstVisiblePosition());
        // Runs from the release point back to the cell's own position (both deltas end at 0).
        final TranslateAnimation go = new TranslateAnimation(
                x - halfBitmapWidth - moveView.getLeft(), 0, y
                - halfBitmapHeight - moveView.getTop(), 0);
        go.setFillAfter(false);
        go.setDuration(defaultDurning);// 动画时间
        go.setAnimationListener(new MyAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Showing the cell and removing the window image together leaves only the
                // animating cell on screen.
                moveView.setVisibility(View.VISIBLE);
                if (dragImageView != null) {
                    windowManager.removeView(dragImageView);
                    dragImageView = null;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Turning the moving state off and notifying rebuilds every cell, so the one
                // hidden at gonePosition becomes visible again.
                GridViewAdapter gridviewgViewAdapter = (GridViewAdapter) getAdapter();
                gridviewgViewAdapter.setMovingState(false);
                gridviewgViewAdapter.notifyDataSetChanged();
            }
        });
        moveView.startAnimation(go);
    }

    // 拦截down事件判断有误UI拖动
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (Tool.isObjectDataNull(dragGridView)) {
                return super.onInterceptTouchEvent(ev);
            }

            // Only a down event strictly inside the grid's on-screen rectangle arms the long-press
            // drag.
            if (checkArea(dragGridView, ev)) {
                return setOnItemLongClickListener(ev);
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    private boolean checkArea(View v, MotionEvent event) {

        float rawX = event.getRawX();
        float rawY = event.getRawY();

        int locateLeft, locateRight, locateTop, locateBottom;
        int[] locate;
        locate = new int[2];
        v.getLocationOnScreen(locate);
        locateLeft = locate[0];
        locateRight = locateLeft + v.getWidth();
        locateTop = locate[1];
        locateBottom = locateTop + v.getHeight();
        // The comparisons are strict, so a touch exactly on an edge counts as outside.
        return locateLeft < rawX && rawX < locateRight && locateTop < rawY
                && rawY < locateBottom;
    }

    /**
     * 拖放过程。
     *
     * @param x
     *            触摸点X轴
     * @param y
     *            触摸点Y轴
     */
    public void onItemsMove(int x, int y) {
        // INVALID_POSITION is returned when the point falls between or outside cells, and nothing
        // moves then.
        dropPosition = pointToPosition(x, y);
        if (dropPosition == AdapterView.INVALID_POSITION)
            return;

        // The sign gives the direction and the magnitude gives the number of single-step swaps;
        // for example, dragging from 2 to 5 gives 3.
        int MoveNum = dropPosition - dragPosition;
        // 如果在移动之间删除，忽略MoveNum移动
        if (MoveNum != 0 && !isMovingFastConflict(MoveNum)) {
            Column dropPositionColumn = (Column) getAdapter().getItem(
                    dropPosition);
            Column dragPositionColumn = (Column) getAdapter().getItem(
                    dragPosition);
            // Since && binds tighter than ||, a move is allowed when both items have isvisiable 1
            // and neither is at position 0, or when either item has isvisiable 0. For example,
            // moving 3 to 5 with both visible passes, while dropping onto 0 with visible items
            // does not.
            if (dropPositionColumn.getIsvisiable() == 1 && dropPosition != 0
                    && dragPositionColumn.getIsvisiable() == 1
                    && dragPosition != 0
                    || dragPositionColumn.getIsvisiable() == 0
                    || dropPositionColumn.getIsvisiable() == 0) {
                int itemMoveNum = Math.abs(MoveNum);
                // Each step swaps the dragged item with its neighbour; for example, a drag from 2
                // to 4 swaps with 3, then with 4.
                for (int i = 0; i < itemMoveNum; i++) {
                    int holdPosition = 0;
                    if (MoveNum > 0) {
                        holdPosition = dragPosition + 1;
                    } else {
                        holdPosition = dragPosition - 1;
                    }
                    Tool.SystemOut("dragPosition" + dragPosition
                            + "   dropPosition" + dropPosition);
                    GridViewAdapter _adapter = ((GridViewAdapter) getAdapter());
                    // The adapter swaps the items at holdPosition and dragPosition and records
                    // dropPosition as the cell getView hides.
                    _adapter.exchange(holdPosition, dragPosition, dropPosition);

                    final int firstVisible = getFirstVisiblePosition();
                    // Slides the neighbour's cell to the dragged cell's slot. The listener puts
                    // holdPosition into animationMap until the slide ends.
                    final ViewGroup moveView = (ViewGroup) getChildAt(holdPosition - firstVisible);
                    final Animation moveAnimation = getMoveAnimation(
                            getChildAt(holdPosition - firstVisible).getLeft(),
                            getChildAt(holdPosition - firstVisible).getTop(),
                            getChildAt(dragPosition - firstVisible).getLeft(),
                            getChildAt(dragPosition - firstVisible).getTop());

                    moveAnimation.setAnimationListener(new listener(
                            holdPosition));

                    // The dragged item now sits at holdPosition, so the next step starts from
                    // there.
                    dragPosition = holdPosition;
                    moveView.startAnimation(moveAnimation);
                }
            }
        }
    }

    /**
     * 下移动快速 下表是否存在
     */
    boolean isMovingFastConflict(int MoveNum) {
        // Walks the same path as onItemsMove without changing anything, and reports whether any
        // step lands on a position that is still animating.
        int itemMoveNum = Math.abs(MoveNum);
        int dragP = dragPosition;
        int holdPosition = 0;
        for (int i = 0; i < itemMoveNum; i++) {
            if (MoveNum > 0) {
                holdPosition = dragP + 1;
            } else {
                holdPosition = dragP - 1;
            }
            if (animationMap.containsKey(holdPosition)) {
                return true;
            }
            dragP = holdPosition;
        }
        return false;
    }

    /**
     * 移动动画。
     *
     * @return
     */
    public Animation getMoveAnimation(float _fromX, float _fromY, float _toX,
                                      float _toY) {

        final TranslateAnimation go = new TranslateAnimation(0, _toX - _fromX,
                0, _toY - _fromY);
        go.setFillAfter(true); // 动画终止时停留在最后一帧，不然会回到没有执行前的状态
        go.setDuration(defaultDurning);// 动画时间
        return go;
    }

    /**
     * Tracks one shift animation by position, adding it on start and removing it on end. When the
     * last one ends, notifyDataSetChanged rebuilds the cells, so the views held in place by
     * fillAfter are replaced by views built from the new order.
     */
    private class listener extends MyAnimationListener {
        int holdPosition;

        public listener(int primaryKey) {
            holdPosition = primaryKey;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);
            animationMap.put(holdPosition, true); // 直至动画完成前都不可更新，忽略ui事件
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animationMap.containsKey(holdPosition)) {
                animationMap.remove(holdPosition);
            }
            if (animationMap.isEmpty()) {
                GridViewAdapter _adapter = ((GridViewAdapter) getAdapter());
                _adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 获取ReferGridViewAdapter 由于Adapter引用DragGridView所有此处得到的是引用
     *
     * @return
     */
    public GridViewAdapter getReferGridViewAdapter() {
        return referGridViewAdapter;
    }

    /**
     * 设置ReferGridViewAdapter 由于Adapter引用DragGridView所有此处设置的是引用
     *
     * @param referGridViewAdapter
     */
    public void setReferGridViewAdapter(
            GridViewAdapter referGridViewAdapter) {
        this.referGridViewAdapter = referGridViewAdapter;
    }
}
