/*
 * Shows one news item as a three-line title, a two-line summary and either one 16:9 picture or up
 * to three 4:3 thumbnails sized from the screen width. Each constructor inflates the shared item
 * layout and caches its children in initView. setData resets all children through init before
 * filling them, so nothing from a previous item carries over. isSingle chooses between the two
 * picture modes, and setGalleryParams sizes the thumbnail slots.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.List;

/**
 * 适合多行摘要 适合小图(可单图可多图片)的处理
 */
public class NewsItemMultiImageViewTwoNine extends CmsLinearLayout {
	
	private TextView topTitleTv;//标题
	private ImageView topTagIv;//标题以下的类型图标，如专题，组图，视频等图标（在标题的始底部左对齐）
	/**
	 * Taken in order from the thumbnail list; unused slots stay visible with the loading
	 * placeholder from init.
	 */
	private ImageView bottomGroupIv1,bottomGroupIv2,bottomGroupIv3;//组图布局
	private ImageView bottomSingleIv;//单图布局
	private NewsTextView middleContentTv;//摘要内容


	public NewsItemMultiImageViewTwoNine(Context context) {
		super(context);
		initView();
	}
	
	public NewsItemMultiImageViewTwoNine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public NewsItemMultiImageViewTwoNine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * Inflates the item layout into this view and caches each child. The casts assume each id
	 * refers to the matching widget type, with NewsTextView for the summary.
	 */
	private void initView(){
		// 加载布局模板
		LayoutInflater.from(getContext()).inflate(R.layout.second_view_news_item_style2, this, true);
		topTitleTv = (TextView) findViewById(R.id.item_news_top_title);
		topTagIv = (ImageView) findViewById(R.id.item_news_top_tag);
		bottomGroupIv1 = (ImageView) findViewById(R.id.item_news_bottom_group_image1);
		bottomGroupIv2 = (ImageView) findViewById(R.id.item_news_bottom_group_image2);
		bottomGroupIv3 = (ImageView) findViewById(R.id.item_news_bottom_group_image3);
		bottomSingleIv = (ImageView) findViewById(R.id.item_news_bottom_single_image);
		middleContentTv = (NewsTextView) findViewById(R.id.item_news_middle_content);
		setTv_time((TextView) findViewById(R.id.tv_time));
		setTextView(topTitleTv);
	}

	/**
	 * Makes every child visible again, clears the title, hides the summary and restores the
	 * placeholder images. setData must call this first since its branches only hide views.
	 */
	private void init(){
		topTitleTv.setVisibility(View.VISIBLE);
		topTagIv.setVisibility(View.VISIBLE);
		bottomGroupIv1.setVisibility(View.VISIBLE);
		bottomGroupIv2.setVisibility(View.VISIBLE);
		bottomGroupIv3.setVisibility(View.VISIBLE);
		bottomSingleIv.setVisibility(View.VISIBLE);
		topTitleTv.setText("");
		middleContentTv.setVisibility(View.GONE);
		bottomGroupIv1.setImageResource(R.drawable.loading_more_default_bg);
		bottomGroupIv2.setImageResource(R.drawable.loading_more_default_bg);
		bottomGroupIv3.setImageResource(R.drawable.loading_more_default_bg);
		bottomSingleIv.setImageResource(R.drawable.loading_single_default_bg);
	}
	
	@Override
	public void setData(DrabeTroItemBase data, boolean isSingle,
			int style, boolean isTag, boolean isShowTagImg) {
		init();
		// Without an item, the view keeps the cleared state set by init.
		if(data == null){
			return;
		}
		middleContentTv.setVisibility(View.VISIBLE);
		// This layout allows two summary lines and three title lines, compared with one summary
		// line and two title lines in the TwoFive view.
		middleContentTv.setLines(2);
		// A zero size is treated as unset, so the layout's text size stays; the title uses the
		// same check.
		if(data.getDescription_size() != 0){
			middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getDescription_size());
		}
		middleContentTv.setContent(data.getDescription());
		topTitleTv.setText(data.getTitle() == null ? "" : data.getTitle());
		if(data.getTitle_size() != 0){
			topTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getTitle_size());
		}
		topTitleTv.setLines(3);
		//判断是否显示类型图标
		int id = Tool.getNewsDrawableId(true, data.getModelid());
		// The icon appears only when a drawable id exists and isShowTagImg is true; otherwise it
		// is GONE. It is hidden again in multi-image mode.
		if (id != 0 && isShowTagImg) {
			topTagIv.setImageResource(id);
		} else {
			topTagIv.setVisibility(View.GONE);
		}
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// This is the default display's width in pixels, used for every image size below.
		int windowsWidth = display.getWidth();  //屏幕宽 
		/**
		 *  判断是单图还是多图，说明如下：
		 *  1. 若为单图，则按16:9设置图片大小（布局里给出的是默认大小），并加载图片；
		 *  2. 否则为多图,按4:3设置每张图片大小后同样加载图片
		 */
		if(isSingle){
			bottomGroupIv1.setVisibility(View.GONE);
			bottomGroupIv2.setVisibility(View.GONE);
			bottomGroupIv3.setVisibility(View.GONE);
			
			//屏幕宽度减去左右边距(各20)后/16
			float allUnit = (windowsWidth-(2 * getResources().getDimension(R.dimen.DIMEN_20PX))) / 16;
			//图片宽为16单元
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bottomSingleIv.getLayoutParams();
			// Example: for a width of 1080 with DIMEN_20PX at 20px, allUnit = (1080 - 40) / 16 =
			// 65, giving 1040 x 585. The cast requires a LinearLayout parent.
			linearParams.width = (int) (16 * allUnit);
			linearParams.height = (int) (9 * allUnit);
			bottomSingleIv.setLayoutParams(linearParams);
			//设置宽高与图片同样的比例后，会按照比例伸缩适配
			NewsItemUtils.newsBaseShowImageBig(getContext(), data, bottomSingleIv);
		}else{
			// The tag icon is always hidden when thumbnails are shown.
			topTagIv.setVisibility(View.GONE);
			bottomSingleIv.setVisibility(View.GONE);
			//屏幕宽度减去 2*(左右边距20 + 图片间距10) 后/12 ,横向总宽12单元,竖向总长3单元
			float allUnit = (windowsWidth-2 * (getResources().getDimension(R.dimen.DIMEN_20PX) + getResources().getDimension(R.dimen.DIMEN_10PX))) / 12;
			//每单元 的 宽高
			setGalleryParams(bottomGroupIv1, allUnit);
			setGalleryParams(bottomGroupIv2, allUnit);
			setGalleryParams(bottomGroupIv3, allUnit);
			List<String> thumbs = data.getThumbs();
			// A null list puts the item's single thumb in the first slot. An empty list loads
			// nothing, and more than three entries load only the first three.
			if(thumbs != null){
				if(thumbs.size() == 1){
					Tool.setNewsItemImage(getContext(), thumbs.get(0), bottomGroupIv1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
				}else if(thumbs.size() == 2){
					Tool.setNewsItemImage(getContext(), thumbs.get(0), bottomGroupIv1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
					Tool.setNewsItemImage(getContext(), thumbs.get(1), bottomGroupIv2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
				}else if(thumbs.size() >= 3){
					Tool.setNewsItemImage(getContext(), thumbs.get(0), bottomGroupIv1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
					Tool.setNewsItemImage(getContext(), thumbs.get(1), bottomGroupIv2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
					Tool.setNewsItemImage(getContext(), thumbs.get(2), bottomGroupIv3, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
				}
			}else{
				Tool.setNewsItemImage(getContext(), data.getThumb(), bottomGroupIv1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
			}
		}
		
	}
	
	/**
	 * 按单元长度设置图片的宽和高,根据图片比例：4:3
	 */
	private void setGalleryParams(ImageView imageView, float allUnit){
		// Width becomes 4 units and height 3 units, each truncated to whole pixels; an allUnit of
		// 85.0 gives 340 x 255.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		linearParams.width = (int) (4 * allUnit);
		linearParams.height = (int) (3 * allUnit);
		imageView.setLayoutParams(linearParams);
	}

}
