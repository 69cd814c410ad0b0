/*
 * Shows one news item as a list row: a title with an optional tag icon, a one-line description,
 * and either one wide image or a row of up to three thumbnails. Each constructor inflates the
 * layout and caches its child views in initView(). setData() first calls init() to make every
 * child visible again and restore its placeholder image, so a reused row keeps nothing from its
 * previous item. The width of the display sets the image sizes: 16:9 for the single image and 4:3
 * for each of the three gallery slots.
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

public class NewsItemMultiImageViewOne extends CmsLinearLayout {

	private TextView topTitleTv;
	private ImageView topTagIv;
	/**
	 * Gallery slots are filled in order from the item's thumbnail list. When the item has no list,
	 * the first slot takes its single thumb.
	 */
	private ImageView bottomGroupIv1, bottomGroupIv2, bottomGroupIv3;
	private ImageView bottomSingleIv;
	private NewsTextView middleContentTv;

	public NewsItemMultiImageViewOne(Context context) {
		super(context);
		initView();
	}

	public NewsItemMultiImageViewOne(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemMultiImageViewOne(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Inflating with attachToRoot true makes the layout's views children of this view, so
	 * findViewById on this finds them. This must run before init() or setData(), because both use
	 * these fields.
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
		// Passes the time view and the title view up to the base class through its setters.
		setTv_time((TextView) this
				.findViewById(R.id.tv_time));
		setTextView(topTitleTv);
	}

	/**
	 * Undoes whatever the last setData() hid or replaced: all image views visible with
	 * placeholders, title empty, description hidden. Text sizes and line counts are not reset
	 * here.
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
		// A null item leaves the row in the state init() just set.
		if (item != null) {
			middleContentTv.setVisibility(View.VISIBLE);
			middleContentTv.setLines(1);
			// A size of 0 means no override, and the text keeps its current size. On a reused row
			// that can be a size set for an earlier item.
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
			topTitleTv.setLines(1);
			int imgId = Tool.getNewsDrawableId(true, item.getModelid());
			// The tag shows only when the model id maps to a non-zero drawable and the caller
			// asked for tags. The multi-image branch below hides it in every case.
			if (imgId != 0 && isTitleTagShow) {
				topTagIv.setImageResource(imgId);
			} else {
				topTagIv.setVisibility(View.GONE);
			}
			WindowManager windowManager = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// This is the full display width in pixels, not this view's width, so the sizes below
			// assume the row spans the screen.
			int screenWidth = display.getWidth();
			if (isSingle) {

				bottomGroupIv1.setVisibility(View.GONE);
				bottomGroupIv2.setVisibility(View.GONE);
				bottomGroupIv3.setVisibility(View.GONE);
				// The width after a margin on each side is split into 16 units, and the image
				// takes 16 by 9 units. For example, with a 1080 px display and DIMEN_20PX
				// resolving to 20 px, a unit is 65 px and the image is 1040 by 585.
				float widthBig = (screenWidth - 2 * getResources()
						.getDimension(R.dimen.DIMEN_20PX)) / 16.0F;
				// The cast requires the image's parent in the layout to be a LinearLayout. Any
				// other parent type throws ClassCastException.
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
				// Each side loses DIMEN_20PX plus DIMEN_10PX, and the rest becomes 12 units, so
				// three 4-unit slots fill it. For example, 1080 px with 20 and 10 px gives 85 px
				// units and 340 by 255 slots.
				float width = (screenWidth - 2 * (getResources()
						.getDimension(R.dimen.DIMEN_20PX) + getResources()
						.getDimension(R.dimen.DIMEN_10PX))) / 12.0F;
				setGalleryParams(bottomGroupIv1, width);
				setGalleryParams(bottomGroupIv2, width);
				setGalleryParams(bottomGroupIv3, width);
				List<String> thumbs = item.getThumbs();
				// Only the first three thumbs are used. Slots without a thumb keep their
				// placeholder, and an empty list loads nothing.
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

					// With no list, the single thumb fills the first slot and the other two keep
					// their placeholders.
					Tool.setNewsItemImage(getContext(),
							item.getThumb(), bottomGroupIv1,
							ImageOptionsUtils.getListOptions(1),
							R.drawable.loadfail_more_default_bg);
				}
			}
		}
	}

	/**
	 * Gives a gallery slot a 4:3 box from one unit width, truncating each side to whole pixels.
	 * Like the single image, it needs LinearLayout params.
	 */
	private void setGalleryParams(ImageView multiImageView, float width) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) multiImageView
				.getLayoutParams();
		params.width = (int) (4 * width);
		params.height = (int) (3 * width);
		multiImageView.setLayoutParams(params);
	}
}
