/*
 * Shows stored notifications as list rows and loads them page by page from the local database.
 * getView builds each row from a NotificationContent, hides the thumbnail, and picks the title
 * colour from the item's read flag. refreshHeader and refreshFooter each fetch a page of PAGESIZE
 * entries through DbUsingHelp.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTroMessage;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.MessageDBHelper;
import com.drabetro.model.NotificationContent;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<NotificationContent> notificationContentList;
	private  ColorStateList black;
	private  ColorStateList text_secondtext_color;
	/**
	 * getView reads activity and both colour lists, which only the three-argument constructor
	 * sets.
	 */
	private Context context;
	Activity activity;

	public MessageAdapter(Context context,List<NotificationContent> notificationContentList){
		 this.context=context;
		 this.notificationContentList=notificationContentList;
	}
	public MessageAdapter(Activity activity, Context context,List<NotificationContent> notificationContentList){
		this.context=context;
		this.notificationContentList=notificationContentList;
		this.activity=activity;
		Resources resource=activity.getBaseContext().getResources();
		// Both colours are resolved once here and reused for every row.
		black = resource.getColorStateList(R.color.black);
		text_secondtext_color = resource.getColorStateList(R.color.text_secondtext_color);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		NotificationContent notificationContent=notificationContentList.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Alignment right inflates centerlist, any other value the left-image layout; the
			// choice is fixed when a row is first inflated, so recycled rows keep theirs.
			if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())) {//图片居右样式
				convertView=LayoutInflater.from(context).inflate(R.layout.centerlist,null);
			}else{//图片居左样式
				convertView=LayoutInflater.from(context).inflate(R.layout.centerlist_left_imageview,null);
			}
			holder.news_content_header_layout = (RelativeLayout) convertView.findViewById(R.id.news_content_header_layout);
			holder.textContent = (TextView) convertView.findViewById(R.id.news_list_item_content);
			holder.textTitle = (TextView) convertView.findViewById(R.id.news_list_item_title);
			holder.textgentie = (TextView) convertView.findViewById(R.id.news_list_item_gentie);
			holder.gentie_mark = (TextView) convertView.findViewById(R.id.gentie_mark);
			holder.imageHeader = (ImageView) convertView.findViewById(R.id.news_content_header);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
	}

		// Notification rows never show a thumbnail, so both views are hidden on every bind.
		holder.news_content_header_layout.setVisibility(View.GONE);
		holder.imageHeader.setVisibility(View.GONE);
			Tool.showTheNotificationContentType(activity,notificationContent,holder.textgentie, holder.gentie_mark);
		holder.textTitle.setText(notificationContent.getTitle());
		holder.textContent.setText(notificationContent.getAlert());
		Tool.setTextStyle(holder.textTitle,holder.textContent);
        //修改title颜色
        MessageDBHelper newsDealDBHelper= new MessageDBHelper(activity);
			// The title colour depends only on isRead: 1 gives the secondary colour, any other
			// value black.
			if (notificationContent.getIsRead()==1) {
				holder.textTitle.setTextColor(text_secondtext_color);
			}else{
				holder.textTitle.setTextColor(black);
			}
		newsDealDBHelper.Close();
		return convertView;
	}

	@Override
	public int getCount() {
		return notificationContentList.size();
	}

	@Override
	public NotificationContent getItem(int position) {
		return notificationContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the list.
		return position;
	}
	private class Holder{
		TextView textContent,textTitle,textgentie,gentie_mark;
		ImageView imageHeader;
        RelativeLayout news_content_header_layout;
		
	}
	


	public List<NotificationContent> refreshHeader(){
		// Loads the first page of notifications with the same page size as the footer.
		return DbUsingHelp.getNotificationContents(activity,1,DrabeTroMessage.PAGESIZE);
	}
	public List<NotificationContent> refreshFooter(int id){
		// id is passed unchanged as the page argument, whereas NewsFavListAdapter.refreshFooter
		// adds one to its id.
		return DbUsingHelp.getNotificationContents(activity,id,DrabeTroMessage.PAGESIZE);
	}
}
