/*
 * Holds the bound companies for a list and marks the currently selected one. refresh either
 * replaces or appends the given beans and then notifies the list. getView compares each bean's
 * nsrsbh with Preferences.getCurrentCompany(). A match gets blue text and the chosen icon; any
 * other bean gets black text and the unchosen icon.
 */
package com.talvonia.activity.company;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonia.bean.CompanyBean;
import com.talvonia.utils.Preferences;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyAdapter extends BaseAdapter {
    private List<CompanyBean> companyNames = new ArrayList<>();

    /**
     * With append false, the old entries are dropped first. For example, 3 stored entries plus 2
     * given ones leave 5 when appending and 2 when replacing.
     */
    public void refresh(List<CompanyBean> companyBeans, boolean append) {
        if (!append) {
            companyNames.clear();
        }
        companyNames.addAll(companyBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return companyNames.size();
    }

    @Override
    public Object getItem(int position) {
        return companyNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            // Inflated with the parent's application context; the holder is stored as the tag so
            // recycled rows skip the view lookups.
            convertView = View.inflate(parent.getContext().getApplicationContext(), R.layout.layout_company_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String companyName = companyNames.get(position).name;
        // Both branches set text, color and icon, because a recycled row still carries the styling
        // of the company it showed before.
        if (TextUtils.equals(companyNames.get(position).nsrsbh, Preferences.getCurrentCompany())) {
            viewHolder.tvName.setText(companyName);
            viewHolder.tvName.setTextColor(Color.rgb(0, 0, 255));
            viewHolder.ivChoosedTag.setBackgroundResource(R.drawable.choosed);
        } else {
            viewHolder.tvName.setText(companyName);
            viewHolder.tvName.setTextColor(Color.rgb(0, 0, 0));
            viewHolder.ivChoosedTag.setBackgroundResource(R.drawable.unchoose);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
        ImageView ivChoosedTag;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_company_name);
            ivChoosedTag = (ImageView) view.findViewById(R.id.iv_choosed_tag);
        }
    }
}
