/*
 * Binds favorite records to list rows in reverse order, so the last element of the caller's list
 * appears at the top. Each row shows the record's time and title, and the title is styled by
 * whether DbUsingHelp reports the content as read. The caller owns the list and must call
 * notifyDataSetChanged after changing it. refreshHeader and refreshFooter query a page of
 * favorites from the database in "id asc" order and do not touch the adapter's list.
 */
package com.talvonia.activity.collection;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Favdata;
import com.drabetro.model.News;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private Context context;
    private List<DrabetroItem> favdataList;
    LayoutInflater mInflater;
    Activity activity;
    /**
     * Sort clause passed to both paged favorite queries.
     */
    private String ORDER = "id asc";
    boolean isLeft = true;

    public CollectionAdapter(Activity activity, Context context,
            List<DrabetroItem> newslist) {
        this.context = context;
        this.favdataList = newslist;
        this.activity = activity;
        initData();
    }

    public CollectionAdapter(Context context, List<DrabetroItem> newslist) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.favdataList = newslist;
        initData();
    }
    
    /**
     * Reads the thumbnail alignment from splash data. Only the exact string "right" clears isLeft,
     * so a null or any other value leaves it true.
     */
    public void initData() {
        String thumb_align = Tool.fetchSplashData(activity).getThumb_align();
        if ("right".equals(thumb_align)) {
            isLeft = false;
        } else {
            isLeft = true;
        }
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        // Reverses the index: with 5 items, position 0 reads element 4 and position 4 reads
        // element 0. Every element is cast to Favdata, so the list must hold Favdata objects.
        Favdata localdata = (Favdata) favdataList
        .get(-1 + favdataList.size() - position);
        ViewHolder holder = null;
        if (convertView == null) {
            // New rows are inflated once, and the ViewHolder constructor stores itself as the
            // view's tag, which the getTag branch relies on for recycled rows.
            convertView = View
                    .inflate(activity.getApplicationContext(), R.layout.layout_collection_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTime.setText(localdata.getTime());
        holder.tvTitle.setText(localdata.getTitle());
        BgTool.setTextViewTitle(activity,
                DbUsingHelp.checkIsRead(activity, localdata.getContentid()),
                holder.tvTitle);
        return convertView;
    }

    @Override
    public int getCount() {
        return favdataList.size();
    }

    @Override
    public News getItem(int position) {
        // Reads the element at the raw position, not the reversed index getView uses, and casts it
        // to News.
        return (News) favdataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 刷新头部数据
     */
    public List<Favdata> refreshHeader() {
        return DbUsingHelp.getFavListByPageAndOrder(activity, 1,
                com.drabetro.android.DrabeTroFavNews.PAGESIZE, ORDER);
    }

    /**
     * 刷新Footer数据
     */
    public List<Favdata> refreshFooter(int id) {
        // The page number is id + 1, so passing the last loaded page, for example 1, fetches page
        // 2.
        return DbUsingHelp.getFavListByPageAndOrder(activity, id + 1,
                com.drabetro.android.DrabeTroFavNews.PAGESIZE, ORDER);
    }

    
    private class ViewHolder {
        TextView tvTime;
        TextView tvTitle;

        public ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(this);
        }
    }
}
