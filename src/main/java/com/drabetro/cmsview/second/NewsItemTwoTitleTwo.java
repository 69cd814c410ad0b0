/*
 * Builds one news list row with a thumbnail on the left or right, a title and a description.
 * setData resets every child to visible, then applies the News item's title and description
 * settings, then hands off to leftImage or rightImage. Those methods hide the unused side, load
 * the thumbnail and choose between a publish time, a tag image or an icon, and the icon form of
 * NewsTextView.setContent makes the description rewrite itself on its next draw.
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
public class NewsItemTwoTitleTwo extends CmsLinearLayout {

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

	public NewsItemTwoTitleTwo(Context context) {
		super(context);
		initView();
	}

	public NewsItemTwoTitleTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemTwoTitleTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Attaches the layout's children directly to this view so the findViewById lookups below
		// find them; the title view is then handed to the parent class through setTextView.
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
		// Each setData call only hides pieces, and it may run many times on the same view, so
		// everything is made visible first; without this reset, a view hidden for one item would
		// stay hidden for the next.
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
		// When data is null only this reset happens, and the earlier text stays in place.
		init();
		if(data != null){
			middleTitleTv.setText(data.getTitle() == null ? "无标题" : data.getTitle());
			// Content is forced off when Tool.isStringDataNull reports the description as empty,
			// or when description_open is anything but 1.
			if(Tool.isStringDataNull(data.getDescription())){
				isShowContent = false;
			}else{
				if(data.getDescription_open() != 1){
					isShowContent = false;
				}
			};
			// A size of 0 means no override, so the title keeps the size it already had, including
			// one set for an earlier item.
			if(data.getTitle_size() != 0){
				middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getTitle_size());
			}
			if(data.getTitle_number() != 0){
				middleTitleTv.setLines(data.getTitle_number());
			}else{
				middleTitleTv.setLines(2);
			}

			if(isShowContent){
				// The second check decides visibility, so content shows only when both
				// description_number and description_size are non-zero; for number 3 and size 0
				// the lines become 3 but the view ends up GONE.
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
				// With content hidden the title always gets 2 lines, replacing any title_number
				// applied above, so 3 becomes 2.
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
		// The thumbnail is requested first, with options built from loadfail_default_bg, and an
		// empty thumb then hides the whole left block.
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

			// A result of 0 means no drawable for this modelid and mode, which leads to the last
			// branch, where both right images are hidden.
			int drawable = Tool.getNewsDrawableId(isTag,data.getModelid());
			if(drawable != 0 && isShowTagImg){
				rightIconIv.setVisibility(View.GONE);
				if(isTag){
					rightTagIv.setImageResource(drawable);
					// Passing false selects NewsTextView's cutting path, which shortens the text
					// by the icon's width in character cells.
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
			// In tag mode neither right image is shown and the icon goes to the content view with
			// true, which pads the text after its first line; otherwise the drawable goes into
			// rightIconIv and the text stays plain.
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
