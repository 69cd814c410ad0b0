/*
 * Picks and fills the row view for one news entry, and loads an entry's thumbnail from a remote
 * address or a local file. The row layout class depends on the entry's style flag, its title line
 * count and its description line count. The two getNewsItemView methods and getGroupPicItemView
 * clamp those counts and map them to a style number. getCmsView, getCmsViewImage and
 * getCmsGroupView turn that number into a CmsLinearLayout, reusing the passed view when it already
 * has the wanted class and creating one from the Activity otherwise, and the caller then fills it
 * with setData. No fields are kept, so every method works on its arguments alone.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.cmsview.second.CmsLinearLayout;
import com.drabetro.cmsview.second.NewsItemBigImageViewOne;
import com.drabetro.cmsview.second.NewsItemBigImageViewTwo;
import com.drabetro.cmsview.second.NewsItemMultiImageViewOne;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoEight;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoFive;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoFour;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoNine;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoSeven;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoSix;
import com.drabetro.cmsview.second.NewsItemMultiImageViewZero;
import com.drabetro.cmsview.second.NewsItemStyleEight;
import com.drabetro.cmsview.second.NewsItemStyleFive;
import com.drabetro.cmsview.second.NewsItemStyleFour;
import com.drabetro.cmsview.second.NewsItemStyleOne;
import com.drabetro.cmsview.second.NewsItemStyleSeven;
import com.drabetro.cmsview.second.NewsItemStyleSix;
import com.drabetro.cmsview.second.NewsItemStyleThree;
import com.drabetro.cmsview.second.NewsItemStyleTwo;
import com.drabetro.cmsview.second.NewsItemThreeBigImageViewOne;
import com.drabetro.cmsview.second.NewsItemThreeBigImageViewTwo;
import com.drabetro.model.DrabeTroItemBase;
import com.renvonia.tax.R;

import java.io.File;

public class NewsItemUtils {

	/**
	 * @param OneTitle
	 *            是否显示一行标题
	 */
	public static View getNewsItemView(Activity activity, DrabeTroItemBase entry,
			View view, boolean defaultLeft, boolean OneTitle, boolean isShowTagImg) {
		// With the one-line title flag set, the title and description counts are ignored and style
		// 1 is always used; otherwise the five-argument overload makes the choice.
		CmsLinearLayout cmsView;
		if (OneTitle) {
			cmsView = getCmsView(activity, view, 1);
			cmsView.setData(entry, true, true, defaultLeft, false, isShowTagImg);
		} else {
			// The flags go in the overload's order (tag image, then left image), so defaultLeft
			// arrives as isLeftImage; the cast holds because that overload only returns
			// CmsLinearLayout instances.
			cmsView = (CmsLinearLayout) getNewsItemView(activity, entry, view,
					isShowTagImg, defaultLeft);
		}
		return cmsView;
	}

	/**
	 * 根据条目的样式、标题行数和摘要行数选择条目view
	 */
	public static View getNewsItemView(Activity activity, DrabeTroItemBase entry,
			View view, boolean isShowTagImg, boolean isLeftImage) {
		// Only the exact style string "list" takes the single-layout path; any other value takes
		// the multi-image path, and a null style throws NullPointerException at equals.
		boolean image = true;
		if (entry.getStyle().equals("list"))
			image = true;
		else
			image = false;

		// Description lines are clamped to 0..2, so 5 becomes 2 and -1 becomes 0.
		int desNumber = entry.getDescription_number();
		if (desNumber > 2) {
			desNumber = 2;
		} else if (desNumber < 0) {
			desNumber = 0;
		}
		// The description counts as shown only when it has text, its open flag equals 1 and at
		// least one line is left after clamping; otherwise the line count is forced to 0, so both
		// layout paths below see no description.
		boolean isShowContent = true;
		if (Tool.isStringDataNull(entry.getDescription())
				|| entry.getDescription_open() != 1 || desNumber == 0) {
			isShowContent = false;
			desNumber = 0;
		}

		// A title count of 0 means unset and becomes 1; any other value is clamped to 1..3, so 7
		// becomes 3 and -2 becomes 1.
		int titleNumber = 1;
		if (entry.getTitle_number() != 0) {
			titleNumber = entry.getTitle_number();
		}
		if (titleNumber > 3) {
			titleNumber = 3;
		} else if (titleNumber < 1) {
			titleNumber = 1;
		}

		CmsLinearLayout cmsView;
		// Maps title lines and description state to a style number: 2 title lines with an open
		// 2-line description give style 3, 2 title lines with no description give style 2, and 3
		// title lines with one description line give style 5.
		if (image) {
			int style = 1;
			if (titleNumber == 1) {
				if (isShowContent == false) {
					style = 2;
				} else if (desNumber == 2) {
					style = 1;
				} else {
					style = 8;
				}
			} else if (titleNumber == 2) {
				if (isShowContent == false) {
					style = 2;
				} else if (desNumber == 2) {
					style = 3;
				} else {
					style = 7;
				}
			} else if (titleNumber == 3) {
				if (isShowContent == false) {
					style = 4;
				} else if (desNumber == 2) {
					style = 6;
				} else {
					style = 5;
				}
			}

			cmsView = getCmsView(activity, view, style);
			cmsView.setData(entry, true, false, isLeftImage, false, isShowTagImg);
		} else {
			// The multi-image path picks its layout from the clamped counts; entries whose model
			// id is 2 pass false as the second setData argument, all others pass true.
			cmsView = getCmsViewImage(activity, view, desNumber, titleNumber);
			if (entry.getModelid() == 2) {
				cmsView.setData(entry, false, desNumber, true, true);
			} else {
				cmsView.setData(entry, true, desNumber, true, true);
			}
		}

		return cmsView;
	}

	/**
	 * Handles style numbers 1 to 8, and any other number gets the style 1 class. The passed view
	 * is reused only when it is already an instance of the wanted class (a subclass also matches),
	 * so a recycled row of another layout is replaced by a new view instead of being cast.
	 */
	public static CmsLinearLayout getCmsView(Activity activity, View view,
			int style) {

		CmsLinearLayout cmsView;
		switch (style) {
		case 1:
			if (view instanceof NewsItemStyleOne) {
				cmsView = (NewsItemStyleOne) view;
			} else {
				cmsView = new NewsItemStyleOne(activity);
			}
			break;
		case 2:
			if (view instanceof NewsItemStyleTwo) {
				cmsView = (NewsItemStyleTwo) view;
			} else {
				cmsView = new NewsItemStyleTwo(activity);
			}
			break;
		case 3:
			if (view instanceof NewsItemStyleThree) {
				cmsView = (NewsItemStyleThree) view;
			} else {
				cmsView = new NewsItemStyleThree(activity);
			}
			break;
		case 4:
			if (view instanceof NewsItemStyleFour) {
				cmsView = (NewsItemStyleFour) view;
			} else {
				cmsView = new NewsItemStyleFour(activity);
			}
			break;
		case 5:
			if (view instanceof NewsItemStyleFive) {
				cmsView = (NewsItemStyleFive) view;
			} else {
				cmsView = new NewsItemStyleFive(activity);
			}
			break;
		case 6:
			if (view instanceof NewsItemStyleSix) {
				cmsView = (NewsItemStyleSix) view;
			} else {
				cmsView = new NewsItemStyleSix(activity);
			}
			break;
		case 7:
			if (view instanceof NewsItemStyleSeven) {
				cmsView = (NewsItemStyleSeven) view;
			} else {
				cmsView = new NewsItemStyleSeven(activity);
			}
			break;
		case 8:
			if (view instanceof NewsItemStyleEight) {
				cmsView = (NewsItemStyleEight) view;
			} else {
				cmsView = new NewsItemStyleEight(activity);
			}
			break;
		default:
			if (view instanceof NewsItemStyleOne) {// 默认设置为样式1
				cmsView = (NewsItemStyleOne) view;
			} else {
				cmsView = new NewsItemStyleOne(activity);
			}
			break;
		}
		return cmsView;
	}

	/**
	 * 获取view
	 */
	public static CmsLinearLayout getCmsViewImage(Activity activity, View view,
			int desNumber, int titleNumber) {

		CmsLinearLayout cmsView = null;
		int style = 1;
		// Lays out title lines (1..3) against description lines (0..2) as styles 1..9, row by row:
		// style = (title - 1) * 3 + description + 1, so title 2 with description 1 gives 5. A
		// description count outside 0..2 falls back to the first style of its row, and a title
		// count outside 1..3 leaves style 1.
		switch (titleNumber) {
		case 1:
			switch (desNumber) {
			case 0:
				style = 1;
				break;
			case 1:
				style = 2;
				break;
			case 2:
				style = 3;
				break;
			default:
				style = 1;
				break;
			}
			break;
		case 2:
			switch (desNumber) {
			case 0:
				style = 4;
				break;
			case 1:
				style = 5;
				break;
			case 2:
				style = 6;
				break;
			default:
				style = 4;
				break;
			}
			break;
		case 3:
			switch (desNumber) {
			case 0:
				style = 7;
				break;
			case 1:
				style = 8;
				break;
			case 2:
				style = 9;
				break;
			default:
				style = 7;
				break;
			}
			break;
		default:
			break;
		}

		// Style 3 has no case here and goes to the default branch, so title 1 with description 2
		// gets the same view class as style 1.
		switch (style) {
		case 1:
			if (view instanceof NewsItemMultiImageViewZero) {
				cmsView = (NewsItemMultiImageViewZero) view;
			} else {
				cmsView = new NewsItemMultiImageViewZero(activity);
			}
			break;
		case 2:
			if (view instanceof NewsItemMultiImageViewOne) {
				cmsView = (NewsItemMultiImageViewOne) view;
			} else {
				cmsView = new NewsItemMultiImageViewOne(activity);
			}
			break;
		case 4:
			if (view instanceof NewsItemMultiImageViewTwoFour) {
				cmsView = (NewsItemMultiImageViewTwoFour) view;
			} else {
				cmsView = new NewsItemMultiImageViewTwoFour(activity);
			}
			break;
		case 5:
			if (view instanceof NewsItemMultiImageViewTwoFive) {
				cmsView = (NewsItemMultiImageViewTwoFive) view;
			} else {
				cmsView = new NewsItemMultiImageViewTwoFive(activity);
			}
			break;
		case 6:
			if (view instanceof NewsItemMultiImageViewTwoSix) {
				cmsView = (NewsItemMultiImageViewTwoSix) view;
			} else {
				cmsView = new NewsItemMultiImageViewTwoSix(activity);
			}
			break;
		case 7:
			if (view instanceof NewsItemMultiImageViewTwoSeven) {
				cmsView = (NewsItemMultiImageViewTwoSeven) view;
			} else {
				cmsView = new NewsItemMultiImageViewTwoSeven(activity);
			}
			break;
		case 8:
			if (view instanceof NewsItemMultiImageViewTwoEight) {
				cmsView = (NewsItemMultiImageViewTwoEight) view;
			} else {
				cmsView = new NewsItemMultiImageViewTwoEight(activity);
			}
			break;
		case 9:
			if (view instanceof NewsItemMultiImageViewTwoNine) {
				cmsView = (NewsItemMultiImageViewTwoNine) view;
			} else {
				cmsView = new NewsItemMultiImageViewTwoNine(activity);
			}
			break;
		default:
			if (view instanceof NewsItemMultiImageViewZero) {
				cmsView = (NewsItemMultiImageViewZero) view;
			} else {
				cmsView = new NewsItemMultiImageViewZero(activity);
			}
			break;
		}
		return cmsView;
	}

	/**
	 * 图片组新闻条目格式view
	 */
	public static View getGroupPicItemView(Activity activity,
			DrabeTroItemBase entry, View view) {
		// Group-picture entries also split on the "list" style, but titles are clamped to 1..2
		// here, so a stored 3 is treated as 2.
		boolean image = true;
		if (entry.getStyle().equals("list"))
			image = true;
		else
			image = false;

		int titleNumber = 1;
		if (entry.getTitle_number() != 0) {
			titleNumber = entry.getTitle_number();
		}
		if (titleNumber > 2) {
			titleNumber = 2;
		} else if (titleNumber < 1) {
			titleNumber = 1;
		}
		// The "list" style maps to styles 1 and 2 and any other style to 6 and 7, which are the
		// cases getCmsGroupView handles.
		int style = 1;
		if (image) {
			if (titleNumber == 1) {
				style = 1;
			} else if (titleNumber == 2) {
				style = 2;
			} else if (titleNumber == 3) {
				style = 2;
			}
		} else {
			if (titleNumber == 1) {
				style = 6;
			} else if (titleNumber == 2) {
				style = 7;
			} else if (titleNumber == 3) {
				style = 7;
			}
		}

		CmsLinearLayout cmsGroups = getCmsGroupView(activity, view, style);
		// Exceptions thrown while filling the view are printed and swallowed, so the view is
		// returned even when setData fails part way.
		try {
			cmsGroups.setData(entry, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cmsGroups;
	}

	/**
	 * Handles styles 1, 2, 6 and 7, and every other number gets the style 1 class; reuse follows
	 * the same instanceof rule as getCmsView.
	 */
	public static CmsLinearLayout getCmsGroupView(Activity activity,
			View view, int style) {

		CmsLinearLayout cmsView;
		switch (style) {
		case 1:
			if (view instanceof NewsItemBigImageViewOne) {
				cmsView = (NewsItemBigImageViewOne) view;
			} else {
				cmsView = new NewsItemBigImageViewOne(activity);
			}
			break;
		case 2:
			if (view instanceof NewsItemBigImageViewTwo) {
				cmsView = (NewsItemBigImageViewTwo) view;
			} else {
				cmsView = new NewsItemBigImageViewTwo(activity);
			}
			break;
		case 6:
			if (view instanceof NewsItemThreeBigImageViewOne) {
				cmsView = (NewsItemThreeBigImageViewOne) view;
			} else {
				cmsView = new NewsItemThreeBigImageViewOne(activity);
			}
			break;
		case 7:
			if (view instanceof NewsItemThreeBigImageViewTwo) {
				cmsView = (NewsItemThreeBigImageViewTwo) view;
			} else {
				cmsView = new NewsItemThreeBigImageViewTwo(activity);
			}
			break;
		default:
			if (view instanceof NewsItemBigImageViewOne) {// 默认设置为样式1
				cmsView = (NewsItemBigImageViewOne) view;
			} else {
				cmsView = new NewsItemBigImageViewOne(activity);
			}
			break;
		}
		return cmsView;
	}

	/**
	 * 通用加载图片，包括本地、网络
	 */
	public static void newsBaseShowImage(DrabeTroItemBase data, ImageView leftIv) {
		try {
			// A thumb counts as remote when it contains "http" and does not contain "offline"; any
			// other value is read as a local file path.
			if (data.getThumb().contains("http")
					&& !data.getThumb().contains("offline")) {
				Tool.showBitmap(Tool.getImageLoader(), data.getThumb(), leftIv,
						Tool.getOptions(R.drawable.loadfail_default_bg));
			} else {
				// When the file does not exist nothing is set, so the ImageView keeps whatever
				// image it already had.
				File fle = new File(data.getThumb());
				if (fle.exists()) {
					Bitmap bt = ImageUtil.compressPicToBitmap(fle);
					leftIv.setImageBitmap(bt);
				}
			}
		} catch (Exception e) {
			// Any exception on either path, including one from a null thumb, retries through the
			// remote loader with the same thumb and the fail placeholder.
			Tool.showBitmap(Tool.getImageLoader(), data.getThumb(), leftIv,
					Tool.getOptions(R.drawable.loadfail_default_bg));
		}
	}
	
	/**
	 * Uses the same remote or local split as newsBaseShowImage, but remote images go through
	 * Tool.setNewsItemImage with list options 3 and the single-image fail placeholder, and the
	 * catch branch repeats that call.
	 */
	public static void newsBaseShowImageBig(Context context, DrabeTroItemBase data, ImageView leftIv) {
		try {
			if (data.getThumb().contains("http")
					&& !data.getThumb().contains("offline")) {
				Tool.setNewsItemImage(context, data.getThumb(), leftIv,
						ImageOptionsUtils.getListOptions(3), R.drawable.loadfail_single_default_bg);
			} else {
				File fle = new File(data.getThumb());
				if (fle.exists()) {
					Bitmap bt = ImageUtil.compressPicToBitmap(fle);
					leftIv.setImageBitmap(bt);
				}
			}
		} catch (Exception e) {
			Tool.setNewsItemImage(context, data.getThumb(), leftIv,
					ImageOptionsUtils.getListOptions(3), R.drawable.loadfail_single_default_bg);
		}
	}
	
	/**
	 * Differs from newsBaseShowImageBig only in using list options 2 on the normal remote path.
	 */
	public static void newsBaseShowImageBig2(Context context, DrabeTroItemBase data, ImageView leftIv) {
		try {
			if (data.getThumb().contains("http")
					&& !data.getThumb().contains("offline")) {
				Tool.setNewsItemImage(context, data.getThumb(), leftIv,
						ImageOptionsUtils.getListOptions(2), R.drawable.loadfail_single_default_bg);
			} else {
				File fle = new File(data.getThumb());
				if (fle.exists()) {
					Bitmap bt = ImageUtil.compressPicToBitmap(fle);
					leftIv.setImageBitmap(bt);
				}
			}
		} catch (Exception e) {
			// After an exception this call uses list options 3, not the 2 used on the normal path.
			Tool.setNewsItemImage(context, data.getThumb(), leftIv,
					ImageOptionsUtils.getListOptions(3), R.drawable.loadfail_single_default_bg);
		}
	}
}
