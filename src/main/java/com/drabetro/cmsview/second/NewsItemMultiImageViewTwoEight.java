/*
 * Shows a news item as a list row: a three-line title with an optional tag icon, a one-line
 * description, and either one large image or a row of up to three thumbnails. The constructors
 * inflate the layout and keep references to its children through initView(). setData() always
 * calls init() first, so visibility and images set for an earlier item are undone before the new
 * item is applied. The display width sets the image sizes: 16:9 for the single image, and 4:3 for
 * each of the three gallery slots.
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

public class NewsItemMultiImageViewTwoEight extends CmsLinearLayout {

	private TextView topTitleTv;
	private ImageView topTagIv;
	/**
	 * Gallery slots filled in order from the thumbnail list. The first slot also takes the item's
	 * single thumb when no list exists.
	 */
	private ImageView bottomGroupIv1, bottomGroupIv2, bottomGroupIv3;
	private ImageView bottomSingleIv;
	private NewsTextView middleContentTv;

	public NewsItemMultiImageViewTwoEight(Context context) {
		super(context);
		initView();
	}

	public NewsItemMultiImageViewTwoEight(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemMultiImageViewTwoEight(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Inflating with attachToRoot true adds the layout as children of this view, so
	 * this.findViewById can reach them. Every later method dereferences the fields set here.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.second_view_news_item_style2, this, true);
		topTitleTv = (TextView) this.findViewById(R.id.item_news_top_title);
		topTagIv = (ImageView) this.findViewById(R.id.item_news_top_tag);
		bottomGroupIv1 = (ImageView) this
				.findViewById(R.id.item_news_bottom_group_image1);
		bottomGroupIv2 = (ImageView) this
				.findViewById(R.id.item_news_bottom_group_image2);
		bottomGroupIv3 = (ImageView) this
				.findViewById(R.id.item_news_bottom_group_image3);
		bottomSingleIv = (ImageView) this
				.findViewById(R.id.item_news_bottom_single_image);
		middleContentTv = (NewsTextView) this
				.findViewById(R.id.item_news_middle_content);
		// Hands the time view and the title view to the base class through its setters.
		setTv_time((TextView) this
				.findViewById(R.id.tv_time));
		setTextView(topTitleTv);

	}

	/**
	 * Restores the base state: every image visible with its placeholder, title blank, description
	 * gone. Text sizes and line counts set by an earlier call are left as they were.
	 */
	private void init() {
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
	public void setData(DrabeTroItemBase item, boolean isSingle, int backUpid,
			boolean isTime, boolean isTitleTagShow) {
		init();
		// A null item leaves the reset state from init() on screen.
		if (item != null) {
			middleContentTv.setVisibility(View.VISIBLE);
			middleContentTv.setLines(1);
			// Zero means no override, so the view keeps its current text size, possibly one set
			// for an earlier item.
			if (item.getDescription_size() != 0) {
				middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						item.getDescription_size());
			}
			middleContentTv.setContent(item.getDescription());
			topTitleTv.setText(item.getTitle() == null ? "" : item.getTitle());
			if (item.getTitle_size() != 0) {
				topTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						item.getTitle_size());
			}
			// Lets the title take three lines.
			topTitleTv.setLines(3);
			int imgId = Tool.getNewsDrawableId(true, item.getModelid());
			// Shows the tag only when the model id maps to a non-zero drawable and tags are
			// requested. The gallery branch hides it whatever these give.
			if (imgId != 0 && isTitleTagShow) {
				topTagIv.setImageResource(imgId);
			} else {
				topTagIv.setVisibility(View.GONE);
			}
			WindowManager windowManager = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// This is the whole display's width in pixels, so the row is sized as if it spans the
			// screen.
			int screenWidth = display.getWidth();
			if (isSingle) {

				bottomGroupIv1.setVisibility(View.GONE);
				bottomGroupIv2.setVisibility(View.GONE);
				bottomGroupIv3.setVisibility(View.GONE);
				// The width inside two DIMEN_20PX margins becomes 16 units, and the image is 16 by
				// 9 units. For example, a 1080 px display with 20 px margins gives 65 px units and
				// a 1040 by 585 image.
				float widthBig = (screenWidth - 2 * getResources()
						.getDimension(R.dimen.DIMEN_20PX)) / 16.0F;
				// The cast needs the image's parent in the layout to be a LinearLayout. Any other
				// parent throws ClassCastException.
				LinearLayout.LayoutParams paramsBig = (LinearLayout.LayoutParams) bottomSingleIv
						.getLayoutParams();
				paramsBig.width = (int) (16 * widthBig);
				paramsBig.height = (int) (9 * widthBig);
				bottomSingleIv.setLayoutParams(paramsBig);
				NewsItemUtils.newsBaseShowImageBig(getContext(), item,
						bottomSingleIv);
			} else {
				topTagIv.setVisibility(View.GONE);
				bottomSingleIv.setVisibility(View.GONE);
				// Both sides lose DIMEN_20PX plus DIMEN_10PX, and what remains is 12 units, filled
				// by three 4-unit slots. For example, 1080 px with 20 and 10 px gives 85 px units
				// and 340 by 255 slots.
				float width = (screenWidth - 2 * (getResources()
						.getDimension(R.dimen.DIMEN_20PX) + getResources()
						.getDimension(R.dimen.DIMEN_10PX))) / 12.0F;
				setGalleryParams(bottomGroupIv1, width);
				setGalleryParams(bottomGroupIv2, width);
				setGalleryParams(bottomGroupIv3, width);
				List<String> thumbs = item.getThumbs();
				// Only the first three thumbs are loaded. Any slot beyond the list's size keeps
				// its placeholder, and an empty list loads none.
				if (thumbs != null) {
					if (thumbs.size() == 1) {
						Tool.setNewsItemImage(getContext(), thumbs.get(0),
								bottomGroupIv1, ImageOptionsUtils.getListOptions(1),
								R.drawable.loadfail_more_default_bg);
					} else if (thumbs.size() == 2) {
						Tool.setNewsItemImage(getContext(), thumbs.get(0),
								bottomGroupIv1, ImageOptionsUtils.getListOptions(1),
								R.drawable.loadfail_more_default_bg);
						Tool.setNewsItemImage(getContext(), thumbs.get(1),
								bottomGroupIv2, ImageOptionsUtils.getListOptions(1),
								R.drawable.loadfail_more_default_bg);

					} else if (thumbs.size() >= 3) {
						Tool.setNewsItemImage(getContext(), thumbs.get(0),
								bottomGroupIv1, ImageOptionsUtils.getListOptions(1),
								R.drawable.loadfail_more_default_bg);
						Tool.setNewsItemImage(getContext(), thumbs.get(1),
								bottomGroupIv2, ImageOptionsUtils.getListOptions(1),
								R.drawable.loadfail_more_default_bg);
						Tool.setNewsItemImage(getContext(), thumbs.get(2),
								bottomGroupIv3, ImageOptionsUtils.getListOptions(1),
								R.drawable.loadfail_more_default_bg);
					}
				} else {

					// Without a list, the single thumb goes to the first slot, and slots two and
					// three keep their placeholders.
					Tool.setNewsItemImage(getContext(),
							item.getThumb(), bottomGroupIv1,
							ImageOptionsUtils.getListOptions(1),
							R.drawable.loadfail_more_default_bg);
				}
			}
		}
	}

	/**
	 * Gives a slot a 4:3 box from one unit width, truncating each side to whole pixels. The slot's
	 * params must be LinearLayout params.
	 */
	private void setGalleryParams(ImageView multiImageView, float width) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) multiImageView
				.getLayoutParams();
		params.width = (int) (4 * width);
		params.height = (int) (3 * width);
		multiImageView.setLayoutParams(params);
	}
}
