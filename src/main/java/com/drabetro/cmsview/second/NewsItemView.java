/*
 * Fills a news list row from a News item: a title, an optional description and a thumbnail placed
 * on one side. setData restores every child to visible, sets title text, size and line count, and
 * decides whether the description shows. It then calls leftImage or rightImage, which load the
 * thumbnail and pick a time label, a tag image or an icon. The description text always ends in one
 * of NewsTextView's setContent forms.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.model.News;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

/**
 * 新闻列表的布局结构
 *
 */
public class NewsItemView extends CmsLinearLayout {

	private ImageView leftIv;
	private TextView leftTimeTv;
	private TextView middleTitleTv;
	private NewsTextView middleContentTv;
	private ImageView rightIv;
	private ImageView rightTagIv;
	private ImageView rightIconIv;
	private TextView rightTimeTv;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;

	public NewsItemView(Context context) {
		super(context);
		initView();
	}

	public NewsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Inflating with attachToRoot true makes the children part of this view, which the lookups
		// below rely on.
		LayoutInflater.from(getContext()).inflate(R.layout.second_view_news_item_style1, this, true);
		leftLayout = (RelativeLayout) findViewById(R.id.item_news_left_layout);
		leftIv = (ImageView) findViewById(R.id.item_news_left_image);
		leftTimeTv = (TextView) findViewById(R.id.item_news_left_time);

		middleTitleTv = (TextView) findViewById(R.id.item_news_middle_title);
		middleContentTv = (NewsTextView) findViewById(R.id.item_news_middle_content);

		rightLayout = (RelativeLayout) findViewById(R.id.item_news_right_layout);
		rightIv = (ImageView) findViewById(R.id.item_news_right_image);
		rightTagIv = (ImageView) findViewById(R.id.item_news_right_tag);
		rightIconIv = (ImageView) findViewById(R.id.item_news_right_icon);
		rightTimeTv = (TextView) findViewById(R.id.item_news_right_time);

		setTextView(middleTitleTv);
	}

	private void init(){
		// Restores every child because setData only ever hides views; a row filled repeatedly
		// would otherwise keep views hidden by an earlier item.
		leftLayout.setVisibility(View.VISIBLE);
		leftIv.setVisibility(View.VISIBLE);
		leftTimeTv.setVisibility(View.VISIBLE);

		middleTitleTv.setVisibility(View.VISIBLE);
		middleContentTv.setVisibility(View.VISIBLE);

		rightLayout.setVisibility(View.VISIBLE);
		rightIv.setVisibility(View.VISIBLE);
		rightTagIv.setVisibility(View.VISIBLE);
		rightIconIv.setVisibility(View.VISIBLE);
		rightTimeTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 填充新闻数据
	 * @param data			数据
	 * @param isShowContent	是否显示中间新闻内容
	 * @param isTag			是否是看点模式
	 * @param isLeft		左侧是否显示图片
	 * @param isShowTime 	是否显示时间布局
	 * @param isShowTagImg	是否显示标签类型的Image布局
	 */
	public void setData(News data, boolean isShowContent, boolean isTag, boolean isLeft, boolean isShowTime, boolean isShowTagImg){
		init();
		// A null item leaves the row fully visible with whatever text it showed before.
		if(data != null){
			middleTitleTv.setText(data.getTitle() == null ? "无标题" : data.getTitle());
			// The caller's isShowContent is overridden to false for an empty description or when
			// description_open is not exactly 1.
			if(Tool.isStringDataNull(data.getDescription())){
				isShowContent = false;
			}else{
				if(data.getDescription_open() != 1){
					isShowContent = false;
				}
			};
			// Zero title_size leaves the current size untouched; zero title_number falls back to 2
			// lines.
			if(data.getTitle_size() != 0){
				middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getTitle_size());
			}
			if(data.getTitle_number() != 0){
				middleTitleTv.setLines(data.getTitle_number());
			}else{
				middleTitleTv.setLines(2);
			}

			if(isShowContent){
				// Visibility is decided by the later size check, so description_number 4 with
				// description_size 0 sets 4 lines but still hides the view; both must be non-zero
				// to show it.
				if(data.getDescription_number() != 0) {
					middleContentTv.setVisibility(View.VISIBLE);
					middleContentTv.setLines(data.getDescription_number() );
				} else {
					middleContentTv.setVisibility(View.GONE);
				}
				if(data.getDescription_size() != 0) {
					middleContentTv.setVisibility(View.VISIBLE);
					middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getDescription_size());
				} else {
					middleContentTv.setVisibility(View.GONE);
				}
			}else{
				middleContentTv.setVisibility(View.GONE);
				// Hidden content resets the title to 2 lines even if title_number asked for more.
				middleTitleTv.setLines(2);
			}

			if(isLeft){
				leftImage(data, isTag, isShowTime, isShowTagImg);
			}else{
				rightImage(data, isTag, isShowTime, isShowTagImg);
			}
		}
	}

	//判断左边图片时显示那个布局
	private void leftImage(News data, boolean isTag, boolean isShowTime, boolean isShowTagImg){
		Tool.showBitmap(Tool.getImageLoader(), data.getThumb(), leftIv, Tool.getOptions(R.drawable.loadfail_default_bg));
		// An empty thumb hides the left block after the load request has already been made into
		// leftIv.
		if(Tool.isStringDataNull(data.getThumb())){
			leftLayout.setVisibility(View.GONE);
		}

		if(isShowTime){
			leftTimeTv.setText(data.getPublished());
			rightLayout.setVisibility(View.GONE);
			rightTagIv.setVisibility(View.GONE);
			middleContentTv.setContent(data.getDescription());
		}else{
			leftTimeTv.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);

			// Zero from getNewsDrawableId, or isShowTagImg false, sends control to the final
			// branch, which hides both right images.
			int drawable = Tool.getNewsDrawableId(isTag,data.getModelid());
			if(drawable != 0 && isShowTagImg){
				rightIconIv.setVisibility(View.GONE);
				if(isTag){
					rightTagIv.setImageResource(drawable);
					// false makes NewsTextView cut the text on its next draw to leave room for the
					// icon.
					middleContentTv.setContent(data.getDescription(), false, drawable);
				}else{
					rightTagIv.setVisibility(View.GONE);
					middleContentTv.setContent(data.getDescription());
				}
			}else{
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setVisibility(View.GONE);
				middleContentTv.setContent(data.getDescription());
			}
		}
	}
	//判断右边图片时显示那个布局
	private void rightImage(News data, boolean isTag, boolean isShowTime, boolean isShowTagImg){
		Tool.showBitmap(Tool.getImageLoader(), data.getThumb(), rightIv, Tool.getOptions(R.drawable.loadfail_default_bg));
		if(Tool.isStringDataNull(data.getThumb())){
			rightLayout.setVisibility(View.GONE);
		}
		if(isShowTime){
			rightTimeTv.setText(data.getPublished());
			leftLayout.setVisibility(View.GONE);
			rightTagIv.setVisibility(View.GONE);
			rightIconIv.setVisibility(View.GONE);
			middleContentTv.setContent(data.getDescription());
		}else{
			rightTimeTv.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);

			int drawable = Tool.getNewsDrawableId(isTag,data.getModelid());
			// With an icon available, tag mode shows no right image and asks the content view to
			// insert padding after its first line (true); without tag mode, the icon appears in
			// rightIconIv.
			if(drawable != 0 && isShowTagImg){
				rightTagIv.setVisibility(View.GONE);
				if(isTag){
					rightIconIv.setVisibility(View.GONE);
					middleContentTv.setContent(data.getDescription(), true, drawable);
				}else{
					rightIconIv.setImageResource(drawable);
					middleContentTv.setContent(data.getDescription());
				}
			}else{
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setVisibility(View.GONE);
				middleContentTv.setContent(data.getDescription());
			}
		}
	}
}
