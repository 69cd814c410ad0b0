/*
 * Shows each option as a row with a read-only checkbox, and lets a tap on the row toggle its flag
 * in a parallel boolean array. After each toggle the flags are rebuilt into the FiledsParam value,
 * and the list is refreshed so every row and every adapter observer sees the new state. The max
 * limit is checked on the tap that would tick one more option.
 */
package com.drabetro.cmsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.model.FiledsOption;
import com.drabetro.model.FiledsParam;
import com.renvonia.tax.R;

import java.util.ArrayList;

/**
 * Multiple choice over the options of a form field. At most max options can be ticked; the
 * ticked option ids, joined by commas in list order, are kept as the FiledsParam's value (null
 * when none is ticked).
 */
public class DrabeTroListViewAdapter extends BaseAdapter {

    private final ArrayList<FiledsOption> listData;
    private final Context context;
    private final int max;
    private final FiledsParam filedsParam;
    private final boolean[] checked;

    public DrabeTroListViewAdapter(ArrayList<FiledsOption> listData, Context context, int max,
            FiledsParam filedsParam) {
        this.listData = listData;
        this.context = context;
        this.max = max;
        this.filedsParam = filedsParam;
        // One flag per option, indexed like listData; all flags are false at first, so the value
        // is untouched until the first tap.
        this.checked = new boolean[listData.size()];
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Counts ticked options by scanning every flag on each call.
     */
    private int checkedCount() {
        int count = 0;
        for (boolean b : checked) {
            if (b) {
                count++;
            }
        }
        return count;
    }

    /**
     * Joins the ids in list order, not in tap order. For example, with option ids 5, 8 and 9 and
     * the first and third ticked, the value is "5,9".
     */
    private void writeValue() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                if (value.length() > 0) {
                    value.append(',');
                }
                value.append(listData.get(i).getOptionid());
            }
        }
        filedsParam.setValue(value.length() == 0 ? null : value.toString());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row gets its text, its box state and a new listener for its current position,
        // so it never answers for an old position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vote_choose_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.item_tv);
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.item_cb);
        tv.setText(listData.get(position).getName());
        // The row takes the tap, so the box only shows the state.
        cb.setClickable(false);
        cb.setFocusable(false);
        cb.setChecked(checked[position]);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ticking is capped; unticking is always allowed. With max 2 and two ticked,
                // tapping a third shows the toast and changes nothing. With max 0 nothing can be
                // ticked.
                if (!checked[position] && checkedCount() >= max) {
                    Toast.makeText(context, context.getString(R.string.OverItemNumber), Toast.LENGTH_SHORT).show();
                    return;
                }
                checked[position] = !checked[position];
                writeValue();
                // Redraws the rows so the boxes match the flags.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
