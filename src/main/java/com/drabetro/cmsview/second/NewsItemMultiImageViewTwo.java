/*
 * Shows a news item as a list row: a title with an optional tag icon, a two-line description, and
 * either one wide banner image or up to three thumbnails. The constructors inflate the layout and
 * cache the child views through initView(). Each setData() call begins with init(), which returns
 * every child to a visible placeholder state, and then fills the children from the item. Image
 * sizes come from the display width: a 15:4 strip for the single image, and 4:3 for each gallery
 * slot.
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

public class NewsItemMultiImageViewTwo extends CmsLinearLayout {

	private TextView topTitleTv;
	private ImageView topTagIv;
	/**
	 * Gallery slots take the thumbnail list's entries in order. With no list, the first slot takes
	 * the item's single thumb.
	 */
	private ImageView bottomGroupIv1, bottomGroupIv2, bottomGroupIv3;
	private ImageView bottomSingleIv;
	private NewsTextView middleContentTv;

	public NewsItemMultiImageViewTwo(Context context) {
		super(context);
		initView();
	}

	public NewsItemMultiImageViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemMultiImageViewTwo(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Because attachToRoot is true, the inflated views become children of this view and can be
	 * found from this. The cached fields exist only after this runs, and init() and setData() rely
	 * on them.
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
		// Writes the inherited tv_time field directly, then passes the title view to the base
		// class.
		tv_time = (TextView) this
				.findViewById(R.id.tv_time);
		setTextView(topTitleTv);
	}

	/**
	 * Clears what the previous setData() hid or replaced: images visible with placeholders, title
	 * empty, description hidden. Text size and line count carry over.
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
		// If the item is null, the row stays as init() left it.
		if (item != null) {
			middleContentTv.setVisibility(View.VISIBLE);
			middleContentTv.setLines(2);
			// A zero size means no override, so the view keeps its existing size, which may have
			// been set for an earlier item.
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
			// The tag icon appears only for a non-zero drawable from the model id when tags are
			// requested. The gallery branch hides it in every case.
			if (imgId != 0 && isTitleTagShow) {
				topTagIv.setImageResource(imgId);
			} else {
				topTagIv.setVisibility(View.GONE);
			}
			WindowManager windowManager = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// The display's width, not the measured width of this view, is used, so the row is
			// sized as if it spans the screen.
			int screenWidth = display.getWidth();
			if (isSingle) {

				bottomGroupIv1.setVisibility(View.GONE);
				bottomGroupIv2.setVisibility(View.GONE);
				bottomGroupIv3.setVisibility(View.GONE);
				// The space inside the two DIMEN_20PX margins is split into 15 units, and the
				// image is 15 by 4 units. For example, a 1080 px display with 20 px margins gives
				// units of about 69.3 px and an image of about 1040 by 277.
				float widthBig = (screenWidth - 2 * getResources()
						.getDimension(R.dimen.DIMEN_20PX)) / 15.0F;
				// This cast holds only if the layout puts the image inside a LinearLayout.
				// Otherwise it throws ClassCastException.
				LinearLayout.LayoutParams paramsBig = (LinearLayout.LayoutParams) bottomSingleIv
						.getLayoutParams();
				paramsBig.width = (int) (15 * widthBig);
				paramsBig.height = (int) (4 * widthBig);

				bottomSingleIv.setLayoutParams(paramsBig);
				NewsItemUtils.newsBaseShowImageBig(getContext(), item,
						bottomSingleIv);
			} else {
				topTagIv.setVisibility(View.GONE);
				bottomSingleIv.setVisibility(View.GONE);
				// Each side loses DIMEN_20PX plus DIMEN_10PX, and the remainder is split into 12
				// units for three 4-unit slots. For example, 1080 px with 20 and 10 px gives 85 px
				// units and 340 by 255 slots.
				float width = (screenWidth - 2 * (getResources()
						.getDimension(R.dimen.DIMEN_20PX) + getResources()
						.getDimension(R.dimen.DIMEN_10PX))) / 12.0F;
				setGalleryParams(bottomGroupIv1, width);
				setGalleryParams(bottomGroupIv2, width);
				setGalleryParams(bottomGroupIv3, width);
				List<String> thumbs = item.getThumbs();
				// At most three thumbs load. Slots past the list's length keep their placeholder,
				// and an empty list leaves all three as they are.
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
					// When there is no list, the item's single thumb goes into the first slot and
					// the other two keep placeholders.
					Tool.setNewsItemImage(getContext(),
							item.getThumb(), bottomGroupIv1,
							ImageOptionsUtils.getListOptions(1),
							R.drawable.loadfail_more_default_bg);
				}

			}
		}
	}

	/**
	 * Sets a 4:3 box, four units by three, truncated to whole pixels. The slot's params must be
	 * LinearLayout params.
	 */
	private void setGalleryParams(ImageView multiImageView, float width) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) multiImageView
				.getLayoutParams();
		params.width = (int) (4 * width);
		params.height = (int) (3 * width);
		multiImageView.setLayoutParams(params);
	}
}
