/*
 * Supplies grid cells for a list of Column items and makes the list edits behind DragGridView's
 * reordering and the moving of columns between visible and hidden sets. getView hides the cell at
 * gonePosition while the moving state is on and reuses the first cell's view in the visible grid.
 * exchange and changPosition reorder the list in place. removeColumn and AddColumn take items out
 * or add them, and AddColumn also flips and stores isvisiable. changeColumn writes each column's
 * index to ColumnDBHelper as its sort order.
 */
package com.drabetro.view.drag;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.db.ColumnDBHelper;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.Column;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    /* 1 可视 0 invisible */
    private int visiable;
    private List<Column> columns;
    private Activity activity;
    /**
     * Set by every reorder and add, and not cleared anywhere in this adapter.
     */
    public boolean isChangeD = false;
    private TextView txtAge;
    private int rows;

    private ColorStateList white, black;
    private View firstView = null;
    private boolean hasFirstLoad = false;

    /**
     * 拖动变量
     */
    public int gonePosition;
    private boolean isMoving;

    /**
     * 构造方法，根据栏目集合生成适配器数据集合
     *
     * @param activity 所在的Activity
     * @param columns 栏目集合
     * @param visiable 1 可视 0 不可视
     */
    public GridViewAdapter(Activity activity, List<Column> columns, int visiable) {
        this.activity = activity;
        this.columns = columns;
        // Three cells per row, rounded up; for example, 7 columns give 3 rows, and an empty list
        // gives 1 because -1/3 truncates to 0.
        rows = ((columns.size() - 1) / 3) + 1;
        this.visiable = visiable;
        Resources resource = activity.getBaseContext().getResources();
        this.white = resource.getColorStateList(R.color.white);
        this.black = resource.getColorStateList(R.color.black);
    }

    /**
     * 重写getCount()
     *
     * @return 栏目集合的长度
     */
    @Override
    public int getCount() {
        return columns.size();
    }

    /**
     * 得到数据
     *
     * @param position 数据下标
     * @return 集合中当前下标所对应的数据
     */
    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    /**
     * 得到下标
     *
     * @param position 数据下标
     * @return long类型的下标
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 此方法添加了view为手动指定属性（固定宽高）
     */
    @Override()
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new cell is inflated on every call and convertView is never reused, so no earlier
        // hidden state carries over.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.drag_griditem_main, null);
        txtAge = (TextView) view.findViewById(R.id.txt_userAge);
        txtAge.setText("" + columns.get(position).getCatname());

        // gonePosition is only hidden during a drag; after setMovingState(false) it shows
        // normally.
        if (isMoving) {
            if (position == gonePosition) {
                view.setVisibility(View.INVISIBLE);

            }
        }
        if (visiable == 0) {
            txtAge.setBackgroundResource(R.color.drag_unuse_bg_color);
        } else {
            txtAge.setBackgroundResource(R.color.drag_use_bg_color);
            // In the visible grid, the first view made for position 0 is stored and returned on
            // every later call, and that first call gives it its layout params.
            if (position == 0 && hasFirstLoad) {
                view = firstView;
                return view;
            } else if (position == 0) {
                hasFirstLoad = true;
            }
            if (position == 0) {
                firstView = view;
            }
        }

        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                DragGridView.defaultWith, (int) Tool.getRawSizeBuild(
                DragGridView.defaultHeight, activity));
        view.setLayoutParams(param);

        return view;
    }

    /**
     * 改变栏目缓存本地数据库
     */
    public void changeColumn() {
        ColumnDBHelper cdb = new ColumnDBHelper(activity);
        int len = columns.size();
        // The loop index i becomes the stored sort order, so the database follows the current list
        // order.
        for (int i = 0; i < len; i++) {
            cdb.SynchronyLocalSort2DB(columns.get(i).getCatid(), i, columns
                    .get(i).getClassifyid());
        }
        cdb.Close();
    }

    public void exchange(int dragPosition, int dropPosition, int gonePosition) {
        this.gonePosition = gonePosition;
        Object dragItem = getItem(dragPosition);

        // Position 0 moves only in the hidden grid (visiable 0); in the visible grid a toast is
        // shown and the list stays unchanged.
        if (dropPosition != 0&&dragPosition != 0) {
            changPosition(dragPosition, dropPosition, dragItem);
        } else {
            if (visiable == 1) {
                ToastUtils.showToastMust(activity, "头条不可以移动");
            } else {
                changPosition(dragPosition, dropPosition, dragItem);
            }
        }
    }

    private void changPosition(int dragPosition, int dropPosition,
                               Object dragItem) {
        // 位置可以移动的
        if (dragPosition < dropPosition) {
            columns.add(dropPosition + 1, (Column) dragItem);
            columns.remove(dragPosition);
        } else {
            columns.add(dropPosition, (Column) dragItem);
            columns.remove(dragPosition + 1);
        }
        isChangeD = true;
    }

    /**
     * The item is returned even when position 0 was kept in place.
     */
    public Column removeColumn(int dragPosition) {
        Column dragItem = (Column) getItem(dragPosition); // 获取当前项的值
        if (dragPosition != 0) {
            columns.remove(dragPosition);
        } else {
            // 头条仅在 visiable 为 0 时可移除
            if (dragItem.getIsvisiable() == 0) {
                columns.remove(dragPosition);
            } else {
                ToastUtils.showToastMust(activity, "头条不可以移动");
            }
        }
        return dragItem;
    }

    public void AddColumn(Column dragItem) {
        if (Tool.isObjectDataNull(dragItem)) {
            return;
        }
        columns.add(dragItem);
        // The flag is flipped and saved, so an added item becomes visible if it was hidden and
        // hidden if it was visible.
        if (dragItem.getIsvisiable() == 0) {
            dragItem.setIsvisiable(1);
            DbUsingHelp.updataColumn(activity, dragItem.getCatid(), 1, dragItem
                    .getClassifyid());
        } else {
            dragItem.setIsvisiable(0);
            DbUsingHelp.updataColumn(activity, dragItem.getCatid(), 0, dragItem
                    .getClassifyid());
        }
        isChangeD = true;
    }

    public void setMovingState(boolean state) {
        isMoving = state;
    }
}
