/*
 * Shows favourited items from the local database and opens the matching detail screen on tap. The
 * thumbnail side is read once from the splash alignment setting in initData, then getView asks
 * NewsItemUtils for a CmsLinearLayout row, styles its title by read state and attaches a click
 * handler. refreshHeader and refreshFooter load pages of PAGESIZE favourites sorted by ascending
 * id.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTroFavNews;
import com.drabetro.cmsview.second.CmsLinearLayout;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Favdata;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

import java.util.List;

public class NewsFavListAdapter extends BaseAdapter {
	private List<DrabetroItem> favdataList;
	private Context context;
	Activity activity;
    /**
     * Sort clause passed to the database query for every page.
     */
    private String ORDER="id asc";
    /**
     * False only when the alignment setting is right; set in initData from the constructors, so a
     * later change needs initData to run again.
     */
    boolean isLeft=true;

    public NewsFavListAdapter(Activity activity, Context context, List<DrabetroItem> newsList) {
        this.context = context;
        this.favdataList = newsList;
        this.activity = activity;
        initData();
    }
	public NewsFavListAdapter(Context context,List<DrabetroItem> newsList){
		 this.context=context;
		 this.favdataList=newsList;
        initData();
	}

    public void initData() {
        if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())) {//图片居右样式
            isLeft = false;
        }else{
            isLeft = true;
        }
    }
	@Override
	public View getView(int positon, View view, ViewGroup viewGroup) {
		final Favdata favdata=(Favdata) favdataList.get(positon);
        CmsLinearLayout mCmsLinearLayout;
        // A missing style or a zero title number passes true as the fifth argument; any other item
        // passes false.
        if(Tool.isStringDataNull(favdata.getStyle())||favdata.getTitle_number()==0){
            mCmsLinearLayout=(CmsLinearLayout) NewsItemUtils.getNewsItemView(activity,favdata,view,isLeft,true,true);
        }else{
            mCmsLinearLayout=(CmsLinearLayout) NewsItemUtils.getNewsItemView(activity,favdata,view,isLeft,false,true);
        }

		final TextView tv=mCmsLinearLayout.getTextView();
		BgTool.setTextViewTitle(activity,DbUsingHelp.checkIsRead(activity,favdata.getContentid()), tv);
        mCmsLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                try{
                    // The flag is true only for a thumbnail that contains offline without http; a
                    // null thumbnail throws and falls to false.
                    if (!favdata.getThumb().contains("http")&&favdata.getThumb().contains("offline")) {
                        intent.putExtra("offlilne", true);
                    }else{
                        intent.putExtra("offlilne", false);
                    }
                }catch (Exception e){
                    intent.putExtra("offlilne", false);
                }

				intent.putExtra("contentid", favdata.getContentid());
				intent.putExtra("mDrabeTroItemBase", favdata);
				// Model id 1 opens without a network check; every other model needs a connection,
				// otherwise a toast is shown and nothing opens.
				if (favdata.getModelid()==1) {
					ActivityTool.JumpActivity(activity,intent,favdata.getModelid());
                    ActivityTool.setAcitiityAnimation(activity, 0);
                }else if (Tool.isInternet(activity)) {
					ActivityTool.JumpActivity(activity,intent,favdata.getModelid());
                    ActivityTool.setAcitiityAnimation(activity, 0);
                }else{
					Tool.ShowToast(activity, "网络不给力，请稍后重试");
				}
				// The title is marked read on every tap, even when the toast path opened nothing.
				BgTool.setTextViewTitle(activity,true, tv);
			}
		});
		return mCmsLinearLayout;
	}
	
	@Override
	public int getCount() {

		return favdataList.size();
	}

	@Override
	public News getItem(int position) {

		// Cast to News, so items must be News instances or this throws ClassCastException.
		return (News) favdataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	private class Holder{
		TextView textContent,textTitle,textgentie,gentie_mark;
		ImageView imageHeader;
        RelativeLayout news_content_header_layout;
		
	}


	
	

    public List<Favdata> refreshHeader(){
        return DbUsingHelp.getFavListByPageAndOrder(activity,1,DrabeTroFavNews.PAGESIZE, ORDER);
    }

    public List<Favdata> refreshFooter(int id){
        // id is taken as the last loaded page: id 1 fetches page 2.
        return DbUsingHelp.getFavListByPageAndOrder(activity, id+1,DrabeTroFavNews.PAGESIZE, ORDER);
    }

}
