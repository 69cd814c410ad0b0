/*
 * Shows the pictures of one gallery item, identified by the content id passed in the intent, in a
 * swipeable pager with a caption panel and a toolbar. The item comes either from an offline JSON
 * file, parsed on the main thread, or from a background request thread. Either path sets
 * groupPicItem and groupPicSingles and posts message 1 to the handler, which builds the pager
 * adapter. The adapter pads the picture list with an empty entry at each end. Swiping onto the
 * first padding page closes the screen, and swiping onto the last one jumps back to the last real
 * picture. Toolbar clicks toggle a local favorite, share, open comments, or save the current
 * picture on a worker thread that reports back through handler message 6.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.db.FavDBHelper;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.GroupPicItem;
import com.drabetro.model.GroupPicSingle;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.model.SplashData;
import com.drabetro.photoview.PhotoView;
import com.drabetro.photoview.PhotoViewAttacher.OnPhotoTapListener;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DownLoadUtil;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.PictureChildViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick method serves the top bar, the bottom toolbar and the share buttons of the inflated
 * share layout, switching on the view id.
 */
public class DrabeTroGroupPicsDetail extends FragmentActivity implements OnClickListener {
	
	private TextView titletv;
	private TextView decroption;
	/**
	 * Read from the intent extra spelled "offlilne"; when true, the content is read from the
	 * offline database file instead of the network.
	 */
	boolean offline = false;
	/**
	 * Zero means no id was passed; onCreate then posts message 2, and the favorite and comment
	 * actions report that the function is unavailable.
	 */
	private int contentid = 0;
	/**
	 * Starts as an empty instance so onClick can build share text before anything is loaded; it is
	 * replaced once loading succeeds.
	 */
	GroupPicItem groupPicItem = new GroupPicItem();
	private TextView tv_size;
	private TextView tv_current_size;
	private TextView newsdetail_top_commentnum;
	private TextView tv_bottom_size;
	private TextView tv_bottomCurrent_size;
	private LinearLayout ll_bottomSize;
	private LinearLayout ll_content;
	private TextView photo_current_size;
	/**
	 * Collapsed height of the caption panel, set by initParams and restored whenever a new page is
	 * selected.
	 */
	private int viewHeight;
	private LinearLayout ll_bottom;
	private PictureChildViewPager pictureChildViewPager;
	/**
	 * Raw Y of the previous touch event on the caption panel; each resize uses the difference from
	 * it.
	 */
	private float moveY;
	private View bottom_tool_layout;
	/**
	 * Text shown by handler message 6: preset to the failure string before a save and overwritten
	 * by what ImageUtil.saveImage returns.
	 */
	private String result;
	private View viewline;
	private TextView tool_favorite_imgBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs at the very start
		// of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉信息栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupitem_detail_second);

		// These options are used for every real page's image load in the adapter; RGB_565 uses 2
		// bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.weibo_default_pic) // 设置图片Uri为空或是错误的时候显示的图片,默认为null
				.showImageOnFail(R.drawable.weibo_default_pic) // 设置图片加载/解码过程中错误时候显示的图片,默认为null
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.resetViewBeforeLoading() // 设置图片在下载前是否重置,复位
				.cacheOnDisc() // 是否緩存到本地
				.cacheInMemory() // 是否緩存到內存
				.displayer(new SimpleBitmapDisplayer()) // 直接显示图片
				.build(); // 构建完成

		// The loading drawable is decoded once, scaled down by ImageUtil and kept in a public
		// static field.
		Bitmap bit = BitmapFactory.decodeStream(getResources()
				.openRawResource(R.drawable.loading));
		viewpageBit = ImageUtil.outputSmallScaleBitmap(bit);
		// Paired with CloseMe.remove in onDestroy.
		CloseMe.add(this);
		ShareSDK.initSDK(this);
		activity = this;
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The extras only overwrite the fields when they differ from the defaults; the key
		// "offlilne" must match the sender's spelling exactly.
		if (getIntent().getIntExtra("contentid", 0) != 0) {
			contentid = getIntent().getIntExtra("contentid", 0);
		}
		if (getIntent().getBooleanExtra("offlilne", false)) {
			offline = getIntent().getBooleanExtra("offlilne", false);
		}
		// If the extra is absent the getter returns null, so the field becomes null rather than
		// keeping its default instance; only a thrown exception keeps the default.
		try {
			mDrabeTroItemBase = (DrabeTroItemBase) getIntent().getSerializableExtra("mDrabeTroItemBase");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		bottom_tool_layout = findViewById(R.id.bottom_tool_layout);
		ll_bottom = (LinearLayout) findViewById(R.id.grouppic_content_gallery_layout);
		titletv = ((TextView) this.findViewById(R.id.image_title));
		tv_size = ((TextView) this.findViewById(R.id.photo_size));
		tv_current_size = ((TextView) this
				.findViewById(R.id.photo_current_size));
		tv_bottom_size = ((TextView) this
				.findViewById(R.id.photo_bottom_size));
		tv_bottomCurrent_size = ((TextView) this
				.findViewById(R.id.photo_bottom_current_size));

		decroption = ((TextView) this.findViewById(R.id.image_note));
		viewline = findViewById(R.id.viewline);

		ll_bottomSize = (LinearLayout) findViewById(R.id.photo_bottom_size_layout);
		// The bottom counter stays hidden until showOrHintContent slides the caption panel away.
		ll_bottomSize.setVisibility(View.INVISIBLE);
		ll_content = (LinearLayout) findViewById(R.id.image_title_layout);

		// DOWN only records the start Y; each MOVE and UP resizes by the distance since the
		// previous event. For example, previous Y 500 and current Y 480 give -20, which grows the
		// panel by 20 pixels. Returning true consumes the stream so later events keep arriving
		// here.
		ll_content.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					changeContentHeight(event.getRawY() - moveY);
					break;

				case MotionEvent.ACTION_MOVE:
					changeContentHeight(event.getRawY() - moveY);
					break;
				}
				moveY = event.getRawY();
				return true;
			}
		});
		pictureChildViewPager = (PictureChildViewPager) findViewById(R.id.guidePages);
		// Keeps one page on each side of the current one alive.
		pictureChildViewPager.setOffscreenPageLimit(1);
		pictureChildViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			// Positions 0 and size-1 are the padding pages. With 5 real pictures the list holds 7
			// entries: selecting 0 finishes the activity, selecting 6 posts message 5, which moves
			// back to page 5, and pages 1 to 5 update currentPoint and the caption.
			@Override
			public void onPageSelected(int position) {
				/**
				 * 页面滑动后 呢 重新 设置view状态
				 */
				if (ll_bottom.getVisibility() == View.VISIBLE) {
					LayoutParams layoutParams = (LayoutParams) ll_content
							.getLayoutParams();
					layoutParams.height = viewHeight;
					ll_content.setLayoutParams(layoutParams);
					pictureChildViewPager.clearAnimation();
					if (Build.VERSION.SDK_INT >= 11) {
						pictureChildViewPager.setAlpha(1f);
					}
				}
				if (position == 0) {
					activity.finish();
				} else if (position == groupPicSingles.size() - 1) {
					Tool.SendMessage(handler, 5);
				} else {
					currentPoint = position;
					resetViewState(currentPoint,
							groupPicSingles.get(position).getNote());
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Page 1 is the first real picture because page 0 is padding. Handler message 1 posts the
		// same move again once the adapter is set.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pictureChildViewPager.setCurrentItem(1);
			}
		}, 100);

		// screenHeight caps how far the caption panel can be dragged open in changeContentHeight.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

		TextView newsdetail_top_back = (TextView) findViewById(R.id.newsdetail_top_back);
		newsdetail_top_back.setOnClickListener(this);
		BgTool.setTextBgIcon(activity, newsdetail_top_back,
				R.string.txicon_app_return, R.color.gray_dark_bg);

		findViewById(R.id.divide_line).setVisibility(View.GONE);
		TextView tool_comment_imgBtn = (TextView) findViewById(R.id.tool_comment_imgBtn);
		tool_comment_imgBtn.setOnClickListener(this);
		TextView tool_back_imgBtn = (TextView) findViewById(R.id.tool_back_imgBtn);
		tool_back_imgBtn.setOnClickListener(this);
		tool_favorite_imgBtn = (TextView) findViewById(R.id.tool_favorite_imgBtn);
		tool_favorite_imgBtn.setOnClickListener(this);
		TextView tool_free_imgBtn = (TextView) findViewById(R.id.tool_free_imgBtn);
		tool_free_imgBtn.setOnClickListener(this);
		TextView tool_comment_download = (TextView) findViewById(R.id.tool_comment_download);
		tool_comment_download.setOnClickListener(this);
		BgTool.setTextBgIcon(activity, tool_comment_download,
				R.string.txicon_download_btn, R.color.gray_dark_bg);
		BgTool.setTextBgIcon(activity, tool_back_imgBtn,
				R.string.txicon_goback_btn, R.color.gray_dark_bg);
		BgTool.setTextBgIcon(activity, tool_free_imgBtn,
				R.string.txicon_share_btn, R.color.gray_dark_bg);

		newsdetail_top_commentnum = (TextView) findViewById(R.id.newsdetail_top_commentnum);
		newsdetail_top_commentnum.setOnClickListener(this);

		// 实例化弹窗
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The buttons in this share layout route to this activity's onClick share cases.
		layout = inflater.inflate(R.layout.share_pop_layout, null);
		layout.findViewById(R.id.share_qq_btn)
				.setOnClickListener(this);
		layout.findViewById(R.id.share_sms_btn)
				.setOnClickListener(this);
		layout.findViewById(R.id.share_email_btn)
				.setOnClickListener(this);
		layout.findViewById(R.id.share_sina_btn)
				.setOnClickListener(this);

		// The favorite icon reflects whether this content id is already stored; the helper is
		// closed further down, after the layout setup.
		FavDBHelper favDB = new FavDBHelper(activity);

		if (favDB.Exist(contentid)) {
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
					R.string.txicon_favorited, R.color.gray_dark_bg);// 已收藏
		} else {
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
					R.string.txicon_to_favorite, R.color.gray_dark_bg);// 未收藏
		}

		// In slide-menu mode the top bar is hidden and the bottom back button is shown. Otherwise
		// the top bar is shown on a transparent background and the bottom back button is hidden.
		if (Tool.isSlideMenu()) {// 如果是SlideMenu样式。
			findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
			tool_back_imgBtn.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.top_bar_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.top_bar_layout).setBackgroundColor(
					getResources().getColor(R.color.transparent));
			tool_back_imgBtn.setVisibility(View.GONE);

		}
		favDB.Close();
		// getLineHeight comes from the text paint, so initParams can size the panel before the
		// first layout pass.
		initParams();
		// The item is recorded as read, with an insert only when no row exists yet, so repeat
		// visits do not add duplicates.
		if (contentid != 0) {
			NewsDealInfo newsDealInfo = new NewsDealInfo();
			newsDealInfo.setContentid(contentid);
			newsDealInfo.setDealSuccess(0);
			newsDealInfo.setIsRead(1);
			NewsDealDBHelper newsDealDBHelper = new NewsDealDBHelper(activity);
			if (!newsDealDBHelper.Exist(contentid)) {
				newsDealDBHelper.SynchronyData2DB(newsDealInfo);
			}
			newsDealDBHelper.Close();
			// Offline loading runs synchronously. It reads the stored JSON file and builds the
			// item from its "data" object plus the stored image path. On a JSON or data-invalid
			// exception no message is sent and the pager stays empty.
			if (offline) {
				OfflineDBHelper offlineDBHelper;
				try {
					offlineDBHelper = new OfflineDBHelper(this);
					OfflineDataInfo offlineData = offlineDBHelper
							.GetFavEntity(contentid);
					offlineDBHelper.Close();
					String jsonData = Tool.readText(offlineData
							.getContentFilePath());
					JSONObject jsonObject = new JSONObject(jsonData);
					groupPicItem = new GroupPicItem(
							jsonObject.getJSONObject("data"),
							offlineData.getImagePath());
					groupPicSingles = groupPicItem.getImages();
					Tool.SendMessage(handler, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DataInvalidException e) {
					e.printStackTrace();
				}
			} else {
				// Network loading runs on RequestNewsContentTask, which posts message 1 or 2.
				runQuest(contentid);
			}

		} else {
			// No content id, so only the "no data" toast is shown.
			Tool.SendMessage(handler, 2);
		}

	}

	private void initParams() {
		// About four and a third lines of the caption: with a 30-pixel line height, 30*4 + 30/3 =
		// 130 pixels.
		viewHeight = decroption.getLineHeight() * 4 + decroption.getLineHeight()
				/ 3;
		LayoutParams layoutParams = (LayoutParams) ll_content.getLayoutParams();
		layoutParams.height = viewHeight;
		ll_content.setLayoutParams(layoutParams);
	}

	private boolean isShowing = false;

	/**
	 * When the caption panel is visible, it slides down by its own height and becomes invisible at
	 * the end, the small counter slides in, and the top bar is hidden. When the panel is hidden,
	 * the reverse happens, and the top bar is shown unless slide-menu mode is on. The pager fades
	 * only when the panel is taller than DIMEN_300PX: from 0.5 to 1 when hiding the panel, and
	 * from 1 to 0.5 when showing it.
	 */
	public void showOrHintContent() {
		float fromAlpha, toAlpha;
		isShowing = ll_bottom.getVisibility() == View.VISIBLE;
		if (isShowing) {
			fromAlpha = 0.5f;
			toAlpha = 1.0f;
			setTranslateAnimation(isShowing, ll_bottom, 0.0f, 1.0f);
			setTranslateAnimation(!isShowing, ll_bottomSize, 1.0f, 0.0f);
			if (Tool.isSlideMenu()) {
				findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
			}
		} else {
			if (Tool.isSlideMenu()) {
				findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.top_bar_layout).setVisibility(View.VISIBLE);
			}
			fromAlpha = 1.0f;
			toAlpha = 0.5f;
			setTranslateAnimation(isShowing, ll_bottom, 1.0f, 0.0f);
			setTranslateAnimation(!isShowing, ll_bottomSize, 0.0f, 1.0f);
		}
		if (ll_content.getHeight() > getResources().getDimension(
				R.dimen.DIMEN_300PX)) {
			setAlphAnimation(isShowing, pictureChildViewPager, fromAlpha,
					toAlpha);
		}
	}

	/**
	 * The Y values are fractions of the view's own height, so 0 to 1 slides it fully down. The
	 * view is made visible at the start so the slide can be seen. It ends INVISIBLE when isShowing
	 * is true and VISIBLE otherwise.
	 */
	private void setTranslateAnimation(final boolean isShowing, final View v,
			float fromYValue, float toYValue) {
		TranslateAnimation
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, fromYValue,
				Animation.RELATIVE_TO_SELF, toYValue);
		animation.setDuration(500);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isShowing) {
					v.setVisibility(View.INVISIBLE);
				} else {
					v.setVisibility(View.VISIBLE);

				}
			}
		});
		v.startAnimation(animation);
	}

	private void setAlphAnimation(boolean isShowing, final View v,
			float fromAlpha, float toAlpha) {
		// The view's alpha property is reset to 1 first, so the animated alpha is not multiplied
		// by a 0.5 left by setViewPagerAlpha. fillAfter keeps the final alpha after the 500 ms
		// run.
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(500);
		if (Build.VERSION.SDK_INT >= 11) {
			v.setAlpha(1f);
		}
		animation.setFillAfter(true);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		v.startAnimation(animation);
	}

	/**
	 * A positive delta means the finger moved down, which shrinks the panel. Once it is at or
	 * below viewHeight, it snaps to viewHeight and the divider line is sized to the title plus at
	 * most four caption lines. A negative delta grows the panel while its current height is below
	 * half the screen minus three toolbar heights; for example, a 1280-pixel screen and an
	 * 80-pixel toolbar give a limit of 400. The check uses the height before the change, so one
	 * step can pass that limit.
	 */
	private void changeContentHeight(float moveY) {
		LayoutParams layoutParams = (LayoutParams) ll_content.getLayoutParams();
		// The cast truncates toward zero, so moves smaller than one pixel change nothing.
		int distance = (int) moveY;
		if (moveY > 0) {
			if (ll_content.getHeight() > viewHeight) {
				layoutParams.height = layoutParams.height - distance;
				viewline.setLayoutParams(new LayoutParams(viewline.getWidth(),
						decroption.getLayout().getHeight()
								+ titletv.getLayout().getHeight()));
			} else {
				layoutParams.height = viewHeight;
				if (decroption.getLineCount() < 4) {
					viewline.setLayoutParams(new LayoutParams(viewline
							.getWidth(), decroption.getLineHeight()
							* decroption.getLineCount()
							+ titletv.getLayout().getHeight()));
				} else {
					viewline.setLayoutParams(new LayoutParams(viewline
							.getWidth(), decroption.getLineHeight() * 4
							+ titletv.getLayout().getHeight()));
				}

			}
		} else if (moveY < 0) {
			if (ll_content.getHeight() < (screenHeight / 2)
					- bottom_tool_layout.getHeight() * 3) {
				layoutParams.height = layoutParams.height - distance;
				viewline.setLayoutParams(new LayoutParams(viewline.getWidth(),
						decroption.getLayout().getHeight()
								+ titletv.getLayout().getHeight()));

			}
		}
		ll_content.setLayoutParams(layoutParams);
		// Dimming follows the new height on every drag step.
		setViewPagerAlpha();
	}

	private void setViewPagerAlpha() {
		// clearAnimation drops any alpha held by setAlphAnimation's fillAfter, so the alpha
		// property alone decides the dimming. Below API 11 there is no setAlpha, and nothing is
		// dimmed.
		pictureChildViewPager.clearAnimation();
		if (Build.VERSION.SDK_INT >= 11) {
			if (ll_content.getHeight() > viewHeight) {
				pictureChildViewPager.setAlpha(0.5f);
			} else {
				pictureChildViewPager.setAlpha(1f);
			}
		}
	}

	/**
	 * Written by the loader thread or the offline path, then padded in place by the adapter. After
	 * that, every index into it counts the leading empty entry.
	 */
	List<GroupPicSingle> groupPicSingles;
	float beforeLenght = 0.0f;
	float afterLenght = 0.0f;
	boolean isScale = false;
	float currentScale = 1.0f;

	/**
	 * 请求文章内容
	 */
	public class RequestNewsContentTask extends Thread {
		int contentId;

		public RequestNewsContentTask(int contentId) {
			this.contentId = contentId;
		}

		@Override
		public void run() {
			try {
				// 获取图片集文章内容
				groupPicItem = DrabeTro.getApi().requestGroupPicsContent(
						contentid);
				groupPicSingles = groupPicItem.getImages();
				Tool.SendMessage(handler, 1);

			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 2);
			}
		}
	}

	public void runQuest(final int contentid) {
		// Connectivity is checked before starting the thread; without it, message 4 shows the
		// network error toast.
		if (Tool.isInternet(activity)) {
			RequestNewsContentTask task = new RequestNewsContentTask(contentid);
			task.start();
		} else {
			Tool.SendMessage(handler, 4);
		}
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The constructor adds empty entries at index 0 and at the end of the list it is given.
	 * Because it is the activity's own list, groupPicSingles grows as well: 3 pictures become 5
	 * entries, with the real ones at 1 to 3.
	 */
	private class ImagePagerAdapterNew extends PagerAdapter {

		private List<GroupPicSingle> groupPicSingles;
		private LayoutInflater inflater;

		ImagePagerAdapterNew(List<GroupPicSingle> groupPicSingles) {
			this.groupPicSingles = groupPicSingles;
			// 加一个空实体 ，为了界面空出一个view
			this.groupPicSingles.add(0, new GroupPicSingle());
			this.groupPicSingles.add(new GroupPicSingle());
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return groupPicSingles.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
					false);
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
							imageView.setOnPhotoTapListener(new PhotoTapListener());
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			GroupPicSingle groupPicSingle = groupPicSingles.get(position);
			
			// Padding pages load nothing and hide their spinner, leaving an empty page that is
			// only there to be swiped onto.
			if (position == 0 || position == groupPicSingles.size() - 1) {
				spinner.setVisibility(View.GONE);
			} else {
				// The spinner is shown while loading and hidden on completion or failure. On
				// failure the reason type is mapped to a short toast text.
				imageLoader.displayImage(groupPicSingle.getImage(), imageView,
						options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								spinner.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								String message = null;
								switch (failReason.getType()) {
								case IO_ERROR:
									message = "Input/Output error";
									break;
								case DECODING_ERROR:
									message = "Image can't be decoded";
									break;
								case NETWORK_DENIED:
									message = "Downloads are denied";
									break;
								case OUT_OF_MEMORY:
									message = "Out Of Memory error";
									break;
								case UNKNOWN:
									message = "Unknown error";
									break;
								}
								Toast.makeText(activity, message,
										Toast.LENGTH_SHORT).show();

								spinner.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								spinner.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}

			((ViewPager) view).addView(imageLayout, 0);
			// The page view itself is the key object, which is why isViewFromObject just compares
			// the two with equals.
			return imageLayout;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is kept when the activity is recreated.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * A tap on any photo toggles the caption panel and the toolbar.
		 */
		private class PhotoTapListener implements OnPhotoTapListener {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				showOrHintContent();
			}

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	/**
	 * Thanks to the padding, the padded index is also the 1-based number of the real picture. The
	 * total subtracts 2 to match the two padding entries; for example, 7 entries show "/ 5".
	 */
	private void resetViewState(int position, String note) {
		titletv.setText(((GroupPicItem) groupPicItem).title);
		tv_current_size.setText(new StringBuilder(String.valueOf(position))
				.toString());
		tv_bottomCurrent_size.setText(new StringBuilder(String
				.valueOf(position)).toString());
		tv_size.setText(" / " + (groupPicItem.getImages().size() - 2));
		tv_bottom_size.setText(" / " + (groupPicItem.getImages().size() - 2));
		resetTextState(note);
	}

	private void resetTextState(String note) {
		decroption.setText(note);
		// The divider height is set in a posted runnable, because getLineCount reflects the new
		// caption only after it has been laid out.
		decroption.post(new Runnable() {

			@Override
			public void run() {
				viewline.setLayoutParams(new LayoutParams(viewline.getWidth(),
						decroption.getLineHeight()
								* decroption.getLineCount()
								+ titletv.getLayout().getHeight()));
			}
		});
	}

	/**
	 * 处理 界面及图片 加载 消息
	 */
	private Handler handler = new Handler() {
		// Runs on the thread the handler was created on, the main thread. Codes: 1 data ready, 2
		// no data, 4 no network, 5 move back from the trailing padding page, 6 show the save
		// result.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// Each adapter construction adds two more entries to the list, so this relies on
				// message 1 arriving once per loaded list.
				ImagePagerAdapterNew mAdapter = new ImagePagerAdapterNew(
						groupPicSingles);
				pictureChildViewPager.setAdapter(mAdapter);
				int length = groupPicItem.getComments();
				newsdetail_top_commentnum.setText(new StringBuilder(String
						.valueOf(length)).toString());
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						pictureChildViewPager.setCurrentItem(1);
					}
				}, 100);
				break;

			case 2:
				toast.setText(R.string.wrong_data_null);
				toast.show();
				break;
			case 4:// 網絡錯誤
				toast.setText(R.string.net_isnot_response);
				toast.show();
				break;
			case 5:
				// size-2 is the last real picture, just before the trailing padding page.
				pictureChildViewPager.setCurrentItem(groupPicSingles.size() - 2);
				break;
			case 6:
				// result was written by the save thread before it posted this message.
				toast.setText(result);
				toast.show();
				break;
			default:
				break;

			}

		}
	};
	Toast toast;
	private Activity activity;
	private LayoutInflater inflater;
	DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	public static Bitmap viewpageBit;
	public static int screenHeight;
	public static int screenWidth;
	private View layout;
	/**
	 * Index into the padded list. It stays 0, the leading padding entry, until onPageSelected
	 * picks a real page; the save action reads it.
	 */
	int currentPoint = 0;
	DrabeTroItemBase mDrabeTroItemBase = new DrabeTroItemBase();// 供收藏模块 的
	// 标题、时间和描述
	// 用

	// 新闻详情界面监听事件处理
	@Override
	public void onClick(View arg0) {
		// The share text, title###shareurl###description, is built first for all share cases. Any
		// exception while building it falls back to a single space.
		Intent intent = getIntent();
		String defaultContent = null;
		try {
			defaultContent = groupPicItem.getTitle() + "###"
					+ groupPicItem.getShareurl() + "###"
					+ groupPicItem.getDescription();
		} catch (Exception e) {
			defaultContent = " ";
		}

		switch (arg0.getId()) {
		case R.id.tool_back_imgBtn:// 后退
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);

			break;
		case R.id.tool_favorite_imgBtn:// 收藏
			// Favoriting needs both a content id and a loaded item. The icon and the toast text
			// change only when the database insert or delete succeeds; otherwise the shared toast
			// shows its previous text again.
			if (contentid != 0 && !Tool.isObjectDataNull(groupPicItem)) {
				Favdata favdata = new Favdata(mDrabeTroItemBase);
				favdata.setContentid(contentid);
				favdata.setModelid(2);
				// If the time conversion fails, the record keeps whatever time Favdata set.
				try {
					favdata.setTime(TimeUtil.GetServiceTime(String
							.valueOf(System.currentTimeMillis() / 1000)));
				} catch (Exception e) {

				}
				FavDBHelper favDB = new FavDBHelper(activity);
				if (favDB.Exist(contentid)) {
					if (favDB.Delete(contentid)) {
						toast.setText(R.string.UnFav);
						BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
								R.string.txicon_to_favorite,
								R.color.gray_dark_bg);// 收藏
					}
				} else {
					if (favDB.SynchronyData2DB(favdata)) {
						toast.setText(R.string.ToFav);
						BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
								R.string.txicon_favorited, R.color.gray_dark_bg);// 取消收藏
					}
				}
				favDB.Close();
				toast.show();
			} else {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}
			break;
		case R.id.tool_free_imgBtn:// 分享
			if (Tool.isObjectDataNull(groupPicItem)) {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
				break;
			}
			Tool.showShare(activity, false, null, defaultContent,
					groupPicItem.getShareurl(), groupPicItem.getThumb(),
					groupPicItem.getTitle());
			break;
		case R.id.tool_comment_imgBtn:// 评论
		case R.id.newsdetail_top_commentnum:// 评论数字
			// Comments open only when the item allows them, the splash data is open, and the topic
			// id is nonzero. A splash-data flag picks which comment screen to use. This activity's
			// own intent is reused, so its existing extras go along too.
			if (contentid != 0 && !Tool.isObjectDataNull(groupPicItem)) {
				SplashData splashData = Tool.fetchSplashData(activity);
				if (groupPicItem.getAllowcomment() != 0 && splashData.getIsOpen() != 0 && groupPicItem.getTopicid() != 0) {
					if (Tool.isIntBoolean(splashData.getSohu_changyan())){
						intent.setClass(activity, DrabeTroCyComment.class);
					}else{
						intent.setClass(activity, DrabeTroComment.class);
					}
					intent.putExtra("title", groupPicItem.getTitle());
					intent.putExtra("topicid", groupPicItem.getTopicid());
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
					
				} else {
					Tool.showSureDialog(activity, getString(R.string.WenXinTip),
							activity.getString(R.string.CantComment));
				}
			} else {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}
			break;
		case R.id.tool_comment_download:// 保存
			// The file is named after the md5 of the URL plus the URL's text from its last dot;
			// for "a/b/pic.jpg" that is the hash followed by ".jpg". Message 6 is sent after a
			// save and also after FileNotFoundException, so the user always sees result.
			result = getString(R.string.saveFaliure);
			if (groupPicSingles == null) {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
				break;
			}
			GroupPicSingle groupPicSingle = groupPicSingles.get(currentPoint);
			final String url = groupPicSingle.getImage();
			if (Tool.isInternet(activity)) {
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							result = ImageUtil.saveImage(Tool.md5(url)
									+ url.substring(url.lastIndexOf(".")),
									ImageUtil.returnBitMap(url));
							Tool.SendMessage(handler, 6);
						} catch (FileNotFoundException e) {
							Tool.SendMessage(handler, 6);
						}

					}
				});
				thread.start();
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		case R.id.share_sina_btn:// 新浪微博
			// Both the Sina and QQ cases open DrabeTroShare with the same extras except for
			// shareType.
			intent.setClass(activity, DrabeTroShare.class);
			intent.putExtra("transmitOrComent", 0);
			intent.putExtra("shareType", "sina");
			intent.putExtra("defaultContent", defaultContent);

			activity.startActivity(intent);
			break;
		case R.id.share_qq_btn:// qq
			intent.setClass(activity, DrabeTroShare.class);
			intent.putExtra("transmitOrComent", 0);
			intent.putExtra("shareType", "qq");
			intent.putExtra("defaultContent", defaultContent);
			activity.startActivity(intent);
			break;
		case R.id.share_sms_btn:// 短信

			try {
				// smsto: with no recipient lets the user pick one. Failing to start the activity
				// shows the unavailable toast instead.
				Uri smsToUri = Uri.parse("smsto:");
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra("sms_body", defaultContent);
				activity.startActivity(mIntent);
			} catch (Exception e) {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}

			break;
		case R.id.share_email_btn:// 邮箱
			Intent testintent = new Intent(Intent.ACTION_SEND);
			String[] tos = { "share@mail.example" };
			String[] ccs = { "share@mail.example" };
			testintent.putExtra(Intent.EXTRA_EMAIL, tos);
			testintent.putExtra(Intent.EXTRA_CC, ccs);
			testintent.putExtra(Intent.EXTRA_TEXT, defaultContent);
			testintent.putExtra(Intent.EXTRA_SUBJECT,
					activity.getString(R.string.ShareArticalLink));
			// The message/rfc822 type makes the chooser offer email apps, with fixed To and Cc
			// recipients and the share text as the body.
			testintent.setType("message/rfc822");
			startActivity(Intent.createChooser(testintent,
					activity.getString(R.string.Send)));
			break;
		case R.id.newsdetail_top_back:// 后退
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);

			break;
		default:
			break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired with the activity's own lifecycle calls.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@SuppressWarnings("unused")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in onCreate before the activity is torn down.
		CloseMe.remove(this);
		System.gc();
		ShareSDK.stopSDK(activity);
		super.onDestroy();

	}

	/**
	 * The position is a padded index, so 1 opens the first real picture in the single-image
	 * screen.
	 */
	public void imagClick(final int position) {
		Intent intent = getIntent();
		intent.setClass(activity, DrabeTroSingleImageShow.class);
		intent.putExtra("url", groupPicSingles.get(position).getImage());
		activity.startActivity(intent);
		ActivityTool.setAcitiityAnimation(activity, 0);

	}

	public void loadBitmap(final int position, final ImageView imageView) {
		// A bitmap from the local path is preferred, and the progress bar stored in the view's tag
		// is hidden. Otherwise loading falls back to LoadImage. Any exception, such as a missing
		// tag or path, is silently ignored.
		imageView.setScaleType(ScaleType.FIT_CENTER);
		ProgressBar p = (ProgressBar) imageView
				.getTag(R.string.pic_loading_tag);
		GroupPicSingle groupPicSingle = groupPicSingles.get(position);
		try {
			File file = new File(groupPicSingle.getLocalImagePath());
			if (file.exists()) {
				Bitmap bt = ImageUtil.outputScaleBitmapByFile(
						file.getAbsolutePath(), activity);
				imageView.setImageBitmap(bt);
				p.setVisibility(View.GONE);
			} else {
				LoadImage(imageView, groupPicSingle);
			}
		} catch (Exception e) {
		}
	}

	public void LoadImage(ImageView imageView, GroupPicSingle groupPicSingle) {
		// A network download is used only when the image string contains "http" and a connection
		// exists. Otherwise the string is treated as a local file path, and nothing is shown if
		// the file is missing.
		if (groupPicSingle.getImage().contains("http")
				&& Tool.isInternet(activity)) {
			DownLoadUtil.addGroupSingleHeader(activity, groupPicSingle,
					imageView, activity);
		} else {
			File file = new File(groupPicSingle.getImage());
			if (file.exists()) {
				Bitmap bt = ImageUtil.compressPicToBitmap(file);
				imageView.setImageBitmap(bt);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the exit animation. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
