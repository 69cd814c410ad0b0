/*
 * Draws each option as a row with a read-only checkbox and keeps the single chosen position in one
 * field. A row tap moves the choice there, writes that option's id into the FiledsParam and
 * refreshes the list so the old row's box clears. There is no way to clear the choice once it is
 * made.
 */
package com.drabetro.cmsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabetro.model.FiledsOption;
import com.drabetro.model.FiledsParam;
import com.renvonia.tax.R;

import java.util.ArrayList;

/**
 * Single choice over the options of a form field: tapping an option ticks it alone, and its id
 * becomes the FiledsParam's value. Nothing is ticked at first.
 */
public class DrabeTroListViewRadioAdapter extends BaseAdapter {

    private final ArrayList<FiledsOption> listData;
    private final Context context;
    private final FiledsParam filedsParam;
    /**
     * -1 means no option is chosen; no row matches it, so every box shows unticked.
     */
    private int checkedPosition = -1;

    /**
     * @param max not used for a single choice; kept so both choice adapters are made alike
     */
    public DrabeTroListViewRadioAdapter(ArrayList<FiledsOption> listData, Context context, int max,
            FiledsParam filedsParam) {
        this.listData = listData;
        this.context = context;
        this.filedsParam = filedsParam;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vote_choose_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.item_tv);
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.item_cb);
        tv.setText(listData.get(position).getName());
        cb.setClickable(false);
        cb.setFocusable(false);
        // Each row is ticked only if it is the chosen position, so the earlier choice shows as
        // unticked once the list redraws.
        cb.setChecked(position == checkedPosition);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already chosen does nothing, so the value stays and
                // the choice cannot be undone by tapping.
                if (checkedPosition != position) {
                    checkedPosition = position;
                    // The value is the bare id. For example, option id 12 gives "12".
                    filedsParam.setValue(String.valueOf(listData.get(position).getOptionid()));
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }
}
