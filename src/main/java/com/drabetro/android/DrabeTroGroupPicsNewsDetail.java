/*
 * Shows one picture gallery at a time in a swipeable pager, and lets the user move on to the next
 * gallery in the list the previous screen loaded. onCreate reads the gallery's position in that
 * shared list. setFrontAndNext then resolves its content id, works out whether neighbouring
 * galleries exist, syncs the favourite icon and starts a background request. The worker thread
 * stores the result in fields and posts to the handler, which builds the pager adapter on the UI
 * thread. The adapter pads the image list with an empty page at each end: swiping onto the first
 * closes the screen, and swiping onto the last loads the next gallery or bounces back.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.db.FavDBHelper;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.GroupPic;
import com.drabetro.model.GroupPicItem;
import com.drabetro.model.GroupPicSingle;
import com.drabetro.model.SplashData;
import com.drabetro.photoview.PhotoView;
import com.drabetro.photoview.PhotoViewAttacher;
import com.drabetro.picture.pull.PullToRefreshSampleActivity;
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
import java.util.LinkedList;
import java.util.List;

/**
 * 图集详情页面
 * 
 * <br>
 * 由于这里是ViewPager ，因此两个 头部尾部，需要 写两个View
 * 
 * @category 详细图片情文章
 */
public class DrabeTroGroupPicsNewsDetail extends FragmentActivity implements
		View.OnClickListener
{
	/**
	 * Scaled-down copy of the loading drawable, decoded again on every onCreate; being static, it
	 * outlives this activity instance.
	 */
	public static Bitmap viewpageBit;

	private Activity activity;
	private View layout;
	private LayoutInflater inflater;
	private PopupWindow pop;

	/**
	 * Content id of the gallery on screen, set from mGroupPics in setFrontAndNext. The favourite
	 * and comment buttons treat 0 as not loaded and refuse to act.
	 */
	private int contentid = 0;

	/**
	 * Index of the current gallery in mGroupPics, taken from the "contentid" extra, with -1
	 * meaning no position was passed. It is advanced by one when the user swipes onto the end page
	 * and a next gallery exists.
	 */
	private int myPositon = -1;

	// 此处一个GroupPicItem 即代表一个图片的详情，（有评论，有相关新闻等信息）

	GroupPicItem groupPicItem = new GroupPicItem();
	/**
	 * Pager data. Once the handler builds the adapter, this is the same list object the adapter
	 * padded, so index 0 and the last index are placeholder pages and real images sit at
	 * 1..size-2.
	 */
	List<GroupPicSingle> groupPicSingles;
	private PictureChildViewPager pictureChildViewPager;

	float beforeLenght = 0.0F;
	float afterLenght = 0.0F;
	boolean isScale = false;
	float currentScale = 1.0F;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	private View bottom_tool_layout;

	private View bottom_tool_layout_download;

	private RelativeLayout grouppic_content_gallery_layout;

	private TextView titletv;

	private TextView number;

	private TextView decroption;

	private TextView tool_favorite_imgBtn;

	/**
	 * Item passed in by the caller; it is used only to seed the favourite record.
	 */
	DrabeTroItemBase mDrabeTroItemBase = new DrabeTroItemBase();
	// 数据传递

	LinkedList<GroupPic> mGroupPics = null;

	/**
	 * Text shown by handler message 6. It is preset to the save-failure string before each
	 * download, so a failed save needs no extra assignment.
	 */
	private String result;
	/**
	 * Runs on the UI thread, and worker threads post codes to it: 1 data loaded, 2 no data, 4 no
	 * network, 5 bounce back from the end page, 6 show the save result.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1 :

					// The constructor inserts the two placeholder pages into groupPicSingles
					// itself, so this list now has two more entries than the gallery has images.
					ImagePagerAdapterNew mAdapter = new ImagePagerAdapterNew(
							groupPicSingles);

					pictureChildViewPager.setAdapter(mAdapter);

					groupPicItem.getComments();

					// After 100 ms the pager jumps to page 1, the first real image, so the user
					// does not land on the lead-in page, whose selection would finish the
					// activity. This also fires onPageSelected, which fills in the title, counter
					// and note.
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							pictureChildViewPager.setCurrentItem(1);
						}
					}, 100);

					break;
				case 2 :
					toast.setText(R.string.wrong_data_null);
					toast.show();
					break;
				case 4 :
					// 网络连接不可用

					toast.setText(R.string.net_isnot_response);
					toast.show();

					break;

				case 5 :
					// No next gallery, so the pager moves back from the trailing page to the last
					// real image. For a 3-image gallery the padded list holds 5 entries, so this
					// selects index 3.
					pictureChildViewPager.setCurrentItem(groupPicSingles.size()-2);
					break;
					
				case 6:
					toast.setText(result);
					toast.show();
					break;
				default :
					break;

			}

		};
	};

	Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before the content view is set, which is why this
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupitem_detail);

		// Images are decoded to RGB_565 at exact view size and cached in memory and on disc; empty
		// or failing URIs show the default picture.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.weibo_default_pic)
				.showImageOnFail(R.drawable.weibo_default_pic)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading()
				.cacheOnDisc().cacheInMemory()
				.displayer(new SimpleBitmapDisplayer()).build();

		Bitmap bit = BitmapFactory.decodeStream(getResources().openRawResource(
				R.drawable.loading));
		viewpageBit = ImageUtil.outputSmallScaleBitmap(bit);

		// Paired with CloseMe.remove in onDestroy.
		CloseMe.add(this);
		
		

		
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		activity = this;
		
		// One Toast is created here and later messages only change its text and show it again,
		// rather than creating new toasts.
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		bottom_tool_layout = findViewById(R.id.bottom_tool_layout);

		bottom_tool_layout_download = findViewById(R.id.bottom_tool_layout_download);

		grouppic_content_gallery_layout = (RelativeLayout) findViewById(R.id.grouppic_content_gallery_layout);

		titletv = (TextView) findViewById(R.id.image_title);
		number = (TextView) findViewById(R.id.image_number);
		decroption = (TextView) findViewById(R.id.image_note);

		pictureChildViewPager = (PictureChildViewPager) findViewById(R.id.guidePages);
		
		// Keeps one page on each side of the current page alive, which limits how many decoded
		// images are held at once.
		pictureChildViewPager.setOffscreenPageLimit(1);

		pictureChildViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
				{
					@Override
					public void onPageScrollStateChanged(int arg0)
					{
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2)
					{

					}

					@Override
					public void onPageSelected(int arg0)
					{

						// Page 0 is the empty lead-in page, so swiping back onto it closes the
						// screen.
						if (arg0 == 0)
							activity.finish();
				
						else if (arg0 == groupPicSingles.size() - 1)
						{
							// On the trailing page, if a following gallery exists, myPositon steps
							// forward and the gallery is reloaded; the handler then replaces the
							// adapter and returns to page 1. Without one, message 5 bounces the
							// pager back.
							if (hasNext == true)
							{
								hasFront = true;
								myPositon = myPositon + 1;
								setFrontAndNext();
							} else
							{
								Tool.SendMessage(handler, 5);
							}
						} else
						{
							Tool.SystemOut("arg0位置" + arg0);
							// Remembers this index for the download button, which saves the image
							// at currentPoint in the padded list.
							GroupPicSingle groupSingle = groupPicSingles.get(arg0);
							// 设置当前页面中的信息
							currentPoint = arg0;
							// 指定位置
							titletv.setText(groupPicItem.getTitle());
							// The counter subtracts the two placeholders. When getImages() holds
							// the padded 5-entry list of a 3-image gallery, page 2 shows "2/3".
							number.setText(arg0 + "/"
									+ (groupPicItem.getImages().size()-2));
							decroption.setText(groupSingle.getNote());
						}

					}
				});

		// 此处调用执行返回的两个页面，且这两个事例真的是空的，一定要进行判断！

		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				pictureChildViewPager.setCurrentItem(1);
			}
		}, 100);

		TextView tool_comment_imgBtn = (TextView) findViewById(R.id.tool_comment_imgBtn);
		tool_comment_imgBtn.setOnClickListener(this);

		TextView tool_back_imgBtn = (TextView) findViewById(R.id.tool_back_imgBtn);
		tool_back_imgBtn.setOnClickListener(this);

		tool_favorite_imgBtn = (TextView) findViewById(R.id.tool_favorite_imgBtn);
		tool_favorite_imgBtn.setOnClickListener(this);

		TextView tool_free_imgBtn = (TextView) findViewById(R.id.tool_free_imgBtn);
		tool_free_imgBtn.setOnClickListener(this);

		TextView tool_comment_download_back = (TextView) findViewById(R.id.tool_comment_download_back);
		tool_comment_download_back.setOnClickListener(this);

		TextView tool_comment_download = (TextView) findViewById(R.id.tool_comment_download);
		tool_comment_download.setOnClickListener(this);

		// 图标设置

		BgTool.setTextBgIcon(activity, tool_comment_download_back,
				R.string.txicon_goback_btn);

		BgTool.setTextBgIcon(activity, tool_comment_download,
				R.string.txicon_download_btn);

		BgTool.setTextBgIcon(activity, tool_back_imgBtn,
				R.string.txicon_goback_btn, R.color.black);

		BgTool.setTextBgIcon(activity, tool_comment_imgBtn,
				R.string.txicon_comment_btn, R.color.black);

		BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
				R.string.txicon_favorited, R.color.black);

		BgTool.setTextBgIcon(activity, tool_free_imgBtn,
				R.string.txicon_share_btn, R.color.black);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	
		layout = inflater.inflate(R.layout.share_pop_layout, null);
	
		// The share popup spans the screen width with a fixed height of 350 pixels, and its four
		// buttons are routed to onClick.
		pop = new PopupWindow(layout, dm.widthPixels, 350);

		layout.findViewById(R.id.share_qq_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_sms_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_email_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_sina_btn).setOnClickListener(this);

		// "contentid" 传入的是当前图集在列表中的位置

		if (getIntent().getIntExtra("contentid", -1) != -1)
			myPositon = getIntent().getIntExtra("contentid", -1);

		// A wrong-typed extra throws on the cast and leaves the empty default in place; a missing
		// extra sets the field to null.
		try
		{
			mDrabeTroItemBase = (DrabeTroItemBase) getIntent().getSerializableExtra(
					"mDrabeTroItemBase");
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// List of galleries loaded by the list screen; myPositon indexes into it.
		mGroupPics = PullToRefreshSampleActivity.getmGroupPic();

		// Starts the first load; the handler fills the pager when the request returns.
		setFrontAndNext();
	}

	@Override
	public void onClick(View v)
	{
		// The launching intent itself is reused for the comment and share screens, so they also
		// receive every extra this activity was started with.
		final Intent intent = getIntent();

		String defaultContent;

		try
		{
			// Share text is title, share URL and description joined with "###". If building it
			// throws, no item has loaded and it falls back to a blank.
			defaultContent = groupPicItem.getTitle() + "###"
					+ groupPicItem.getShareurl() + "###"
					+ groupPicItem.getDescription();
		} catch (Exception e)
		{
			defaultContent = " ";
		}

		switch (v.getId())
		{

			case R.id.tool_back_imgBtn :

				if (pop.isShowing())
					pop.dismiss();

				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);

				break;

			case R.id.tool_favorite_imgBtn :

				if (pop.isShowing())
					pop.dismiss();

				// 0 is the content id before any gallery was resolved; favouriting needs a real id
				// and loaded data.
				if (contentid == 0 || Tool.isObjectDataNull(groupPicItem))
				{
					toast.setText(R.string.FuntionCantBeUsed);
					toast.show();
					break;
				}

				Favdata favdata = new Favdata(
						mDrabeTroItemBase);

				favdata.setContentid(contentid);
				favdata.setModelid(2);

				try
				{
					// Converts the current epoch second to server time. If the conversion throws,
					// the record is stored without a time.
					favdata.setTime(TimeUtil.GetServiceTime(String
							.valueOf(System.currentTimeMillis() / 1000)));
				} catch (Exception e)
				{
				}

				FavDBHelper favDB = new FavDBHelper(activity);

				// 判断是否已经收藏

				if (favDB.Exist(contentid))
				{
					// Toggles the favourite: an existing one is deleted, otherwise the record is
					// inserted, and the icon is switched to match.
					if (favDB.Delete(contentid))
					{
						toast.setText(R.string.UnFav);
						BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
								R.string.txicon_to_favorite, R.color.black);
					}
				} else
				{
					if (favDB.SynchronyData2DB(favdata))
					{
						toast.setText(R.string.ToFav);
						BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
								R.string.txicon_favorited, R.color.black);
					}

				}

				// The helper is opened for each click and closed here, before the toast is shown.
				favDB.Close();

				toast.show();

				break;

			case R.id.tool_free_imgBtn :

				if (Tool.isObjectDataNull(groupPicItem))
				{
					toast.setText(R.string.FuntionCantBeUsed);
					toast.show();
					break;
				}
				Tool.showShare(activity, false, null, defaultContent,
						groupPicItem.getShareurl(), groupPicItem.getThumb(),
						groupPicItem.getTitle());

				break;

			case R.id.tool_comment_imgBtn :

				if (pop.isShowing())
					pop.dismiss();

				if (contentid == 0 || Tool.isObjectDataNull(groupPicItem))
				{
					toast.setText(R.string.FuntionCantBeUsed);
					toast.show();
					break;
				}

				SplashData splashData = Tool.fetchSplashData(activity);

				// Commenting needs all three conditions: the item allows comments, the app-wide
				// switch in the splash data is on, and the item has a topic id. If any of them is
				// zero, a tip dialog is shown instead.
				if (groupPicItem.getAllowcomment() == 0
						|| splashData.getIsOpen() == 0
						|| groupPicItem.getTopicid() == 0)
				{
					Tool.showSureDialog(activity,
							getString(R.string.WenXinTip),
							activity.getString(R.string.CantComment));
					break;
				}

				// The splash flag chooses between the two comment screens; both receive the title
				// and the topic id.
				if (Tool.isIntBoolean(splashData.getSohu_changyan()))
					intent.setClass(activity, DrabeTroCyComment.class);
				else
					intent.setClass(activity, DrabeTroComment.class);

				intent.putExtra("title", groupPicItem.getTitle());
				intent.putExtra("topicid", groupPicItem.getTopicid());

				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
				break;
			case R.id.tool_comment_download_back :
				if (pop.isShowing()) pop.dismiss();
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
				break;

			case R.id.tool_comment_download :
				
		

					// Preset to failure, so message 6 reports failure when saving throws.
					result = getString(R.string.saveFaliure);
					if (groupPicSingles == null)
					{
						toast.setText(R.string.FuntionCantBeUsed);
						toast.show();
						break;
					}

					// currentPoint indexes the padded list, matching the page last selected.
					final GroupPicSingle groupPicSingle = groupPicSingles
							.get(currentPoint);

					final String url = groupPicSingle.getImage();
					if (Tool.isInternet(activity))
					{
						new Thread(new Runnable()
						{
							public void run()
							{
								try
								{
									// The file name is Tool.md5 of the URL plus the URL's
									// extension, so ".../photo.jpg" is saved as the md5 result
									// followed by ".jpg".
									result = ImageUtil.saveImage(
											Tool.md5(url)
													+ url.substring(url.lastIndexOf(".")),
											ImageUtil.returnBitMap(url));
									// Success or failure, the toast is updated through the handler
									// on the UI thread rather than from this worker thread.
									Tool.SendMessage(handler, 6);
								} catch (FileNotFoundException e)
								{
									Tool.SendMessage(handler, 6);
								}

							}
						}).start();
					} else
					{
						Tool.SendMessage(handler, 4);		
		}
		


				
				
				break;

			case R.id.share_sina_btn :
				intent.setClass(activity, DrabeTroShare.class);
				intent.putExtra("transmitOrComent", 0);
				intent.putExtra("shareType", "sina");
				intent.putExtra("defaultContent", defaultContent);
				activity.startActivity(intent);

				pop.dismiss();
				break;
			case R.id.share_qq_btn :

				intent.setClass(activity, DrabeTroShare.class);

				intent.putExtra("transmitOrComent", 0);
				intent.putExtra("shareType", "qq");
				intent.putExtra("defaultContent", defaultContent);
				activity.startActivity(intent);
				pop.dismiss();
				break;
			case R.id.share_sms_btn :

				pop.dismiss();
				try
				{
					// "smsto:" with no number opens a compose screen with only the body filled in.
					// If no app handles it, the exception path shows a toast.
					Uri smsToUri = Uri.parse("smsto:");
					Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					mIntent.putExtra("sms_body", defaultContent);
					activity.startActivity(mIntent);
				} catch (Exception e)
				{
					toast.setText(R.string.FuntionCantBeUsed);
					toast.show();
				}

				break;
			case R.id.share_email_btn :
				Intent testintent = new Intent(
						android.content.Intent.ACTION_SEND);
				String[] tos =
				{ "share@mail.example" };
				String[] ccs =
				{ "share@mail.example" };
				testintent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
				testintent.putExtra(android.content.Intent.EXTRA_CC, ccs);
				testintent.putExtra(android.content.Intent.EXTRA_TEXT,
						defaultContent);
				testintent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						activity.getString(R.string.ShareArticalLink));
				// The message/rfc822 type limits the chooser to apps that handle email.
				testintent.setType("message/rfc822");
				startActivity(Intent.createChooser(testintent,
						activity.getString(R.string.Send)));
				pop.dismiss();
				break;
			default :
				break;
		}
	}

	/**
	 * <br>
	 * 开始进行网络请求
	 */
	public void runQuest(int contentId)
	{
		// Without a network, no thread is started and message 4 shows the no-network toast.
		if (Tool.isInternet(activity))
		{
			RequestNewsContentTask task = new RequestNewsContentTask(contentId);
			task.start();

		} else
		{
			Tool.SendMessage(handler, 4);
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Umeng session tracking, paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();

	}

	@Override
	protected void onDestroy()
	{
		CloseMe.remove(this);
		System.gc();
		ShareSDK.stopSDK(activity);
		super.onDestroy();
	}

	/**
	 * @category 新闻内容请求的执行类
	 * @description 获取网络内容解析数据
	 */
	public class RequestNewsContentTask extends Thread
	{
		int contentId;

		public RequestNewsContentTask(int contentId)
		{
			this.contentId = contentId;
		}

		/**
		 * Runs off the UI thread, so it only stores the result in the activity's fields and posts
		 * message 1, and the adapter is built in the handler. Any exception, including one from a
		 * null response, ends in message 2.
		 */
		@Override
		public void run()
		{
			try
			{
				// 请求服务器 ， 得到图集内容

				groupPicItem = DrabeTro.getApi().requestGroupPicsContent(
						contentid);

				// groupPicSingles is replaced here before message 1 reaches the handler, which
				// wraps it in a new adapter.
				groupPicSingles = groupPicItem.getImages();
				Tool.SendMessage(handler, 1);

			} catch (Exception e)
			{
				e.printStackTrace();
				Tool.SendMessage(handler, 2);
			}

		}
	}

	/**
	 * Pages over the gallery images plus two placeholders: index 0 is a lead-in page, and the last
	 * index is an end page that names the next gallery.
	 */
	private class ImagePagerAdapterNew extends PagerAdapter
	{
		// mutable list
		private LayoutInflater inflater;
		private List<GroupPicSingle> groupPicSingles;

		/**
		 * Pads the list it is given in place, not a copy, so the caller's list grows by two as
		 * well, and each construction on the same list adds two more.
		 */
		ImagePagerAdapterNew(List<GroupPicSingle> groupPicSingles1)
		{
			this.groupPicSingles = groupPicSingles1;

			GroupPicSingle groupPagerSingle = new GroupPicSingle();
			this.groupPicSingles.add(0, groupPagerSingle);
			groupPagerSingle = new GroupPicSingle();
			this.groupPicSingles.add(groupPagerSingle);

			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public int getCount()
		{
			return groupPicSingles.size();
		}

		@Override
		public Object instantiateItem(final ViewGroup view, int position)
		{
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.image);

			imageView.setOnPhotoTapListener(new PhotoTapListener());

			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			GroupPicSingle groupPicSingle = groupPicSingles.get(position);

			RelativeLayout ceter_layout = (RelativeLayout) imageLayout
					.findViewById(R.id.ceter_layout);

			TextView front_images_text = (TextView) imageLayout
					.findViewById(R.id.front_images_text);

			TextView front_images_name = (TextView) imageLayout
					.findViewById(R.id.front_images_name);

			// Placeholder pages show the centre text layout and no spinner; real pages hide that
			// layout and load the image.
			if (position == 0)
			{
				ceter_layout.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);

			} else if (position == groupPicSingles.size() - 1)
			{

				ceter_layout.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);
				// The end page either names the gallery after myPositon in mGroupPics or says
				// there is none.
				if (hasNext == true)
				{
					front_images_text
							.setText(getString(R.string.next_images_text));

					front_images_name.setText(mGroupPics.get(myPositon + 1)
							.getTitle() + "");

				} else
				{
					front_images_text
							.setText(getString(R.string.nonext_images_text));
					front_images_name.setText("");
				}

			} else
			{
				ceter_layout.setVisibility(View.GONE);
				// The listener drives the spinner: it is shown when loading starts and hidden on
				// success or failure, while cancellation leaves it as it is.
				imageLoader.displayImage(groupPicSingle.getImage(), imageView,
						options, new ImageLoadingListener()
						{
							@Override
							public void onLoadingStarted(String imageUri,
									View view)
							{
								spinner.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason)
							{
								String message = null;
								switch (failReason.getType())
								{
									case IO_ERROR :
										message = "Input/Output error";
										break;
									case DECODING_ERROR :
										message = "Image can't be decoded";
										break;
									case NETWORK_DENIED :
										message = "Downloads are denied";
										break;
									case OUT_OF_MEMORY :
										message = "Out Of Memory error";
										break;
									case UNKNOWN :
										message = "Unknown error";
										break;
								}
								// A failed load also shows a toast naming the type of failure.
								Toast.makeText(activity, message,
										Toast.LENGTH_SHORT).show();

								spinner.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage)
							{
								spinner.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view)
							{
							}
						});
			}

			((ViewPager) view).addView(imageLayout, 0);
			// The page view itself is the key object, which isViewFromObject compares with equals
			// and destroyItem removes.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}

		/**
		 * @category 点击切换头部与底部工具栏的显示
		 * 
		 */
		private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener
		{
			@Override
			public void onPhotoTap(View view, float x, float y)
			{
				// A tap switches between two modes: the full toolbar with the caption panel, or
				// the download bar alone.
				if (bottom_tool_layout.getVisibility() == View.VISIBLE)
				{
					bottom_tool_layout.setVisibility(View.GONE);
					grouppic_content_gallery_layout.setVisibility(View.GONE);
					bottom_tool_layout_download.setVisibility(View.VISIBLE);
				} else
				{
					bottom_tool_layout.setVisibility(View.VISIBLE);
					grouppic_content_gallery_layout.setVisibility(View.VISIBLE);
					bottom_tool_layout_download.setVisibility(View.GONE);		
				}
			}

		}
	}

	
	/**
	 * Reuses the launching intent and adds the URL of the image at the given padded-list index to
	 * open the single-image screen.
	 */
	public void imagClick(int position)
	{
		Intent intent = getIntent();
		intent.setClass(activity, DrabeTroSingleImageShow.class);

		intent.putExtra("url", groupPicSingles.get(position).getImage());

		activity.startActivity(intent);
		ActivityTool.setAcitiityAnimation(activity, 0);

	}

	/**
	 * Prefers a local copy at getLocalImagePath and falls back to LoadImage; the progress bar is
	 * expected as a tag on the view under pic_loading_tag. Any exception, such as one from a null
	 * local path, is swallowed.
	 */
	public void loadBitmap(int position, ImageView imageView)
	{

		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		ProgressBar progressBar = (ProgressBar) imageView
				.getTag(R.string.pic_loading_tag);

		GroupPicSingle groupPicSingle = groupPicSingles.get(position);

		try
		{
			File file = new File(groupPicSingle.getLocalImagePath());

			if (file.exists())
			{
				Bitmap bt = ImageUtil.outputScaleBitmapByFile(
						file.getAbsolutePath(), activity);
				imageView.setImageBitmap(bt);
				progressBar.setVisibility(View.GONE);
			} else
			{
				LoadImage(imageView, groupPicSingle);
			}
		} catch (Exception e)
		{
		}

	}

	/**
	 * 网络地址且有网络时下载图片，否则按本地文件加载
	 * 
	 * @param groupPicSingle
	 */
	public void LoadImage(ImageView imageView, GroupPicSingle groupPicSingle)
	{
		// A value without "http", or any value while offline, is treated as a local file path, and
		// a missing file leaves the view unchanged.
		if (!groupPicSingle.getImage().contains("http")
				|| !Tool.isInternet(activity))
		{
			File file = new File(groupPicSingle.getImage());
			if (file.exists())
			{
				Bitmap bt = ImageUtil.compressPicToBitmap(file);
				imageView.setImageBitmap(bt);
			}
		} else
		{
			DownLoadUtil.addGroupSingleHeader(activity, groupPicSingle,
					imageView, activity);
		}

	}

	/**
	 * Pager index of the last selected real page; it starts at 0.
	 */
	int currentPoint = 0;

	private boolean hasFront = false;

	/**
	 * Read by the end page and the page listener to decide between loading the next gallery and
	 * bouncing back.
	 */
	private boolean hasNext = false;

	/**
	 * Called from onCreate and on each advance to the next gallery. It resolves contentid from
	 * mGroupPics at myPositon, sets hasFront and hasNext, refreshes the favourite icon, then
	 * requests the gallery.
	 */
	private void setFrontAndNext()
	{
		// 当前拖动的位置

		if (!Tool.isObjectDataNull(mGroupPics))
		{
			if (myPositon != -1)
			{
				if (mGroupPics.size() != 0)
					contentid = mGroupPics.get(myPositon).getContentid();
			}
		}

		int mGroupPicsLength = Tool.isObjectDataNull(mGroupPics) ? 0 : mGroupPics.size();

		// With 5 galleries, position 0 gives next only, position 4 gives previous only and
		// position 2 gives both; with 0 or 1 galleries there is neither.
		if (mGroupPicsLength <= 1)
		{
			hasFront = false;
			hasNext = false;
		} else if (myPositon == mGroupPicsLength - 1
				&& myPositon - 1 >= 0)
		{
			hasFront = true;
			hasNext = false;
		} else if ((myPositon == 0) && (myPositon + 1 <= mGroupPicsLength - 1))
		{

			hasFront = false;
			hasNext = true;
		} else
		{
			hasFront = true;
			hasNext = true;
		}

		// The icon reflects whether contentid is already in the favourites table.
		FavDBHelper favDB = new FavDBHelper(activity);
		// 判断是否已经收藏

		if (favDB.Exist(contentid))
		{
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
					R.string.txicon_favorited, R.color.black);

		} else
		{
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
					R.string.txicon_to_favorite, R.color.black);

		}

		favDB.Close();

		// -1 is treated as no gallery and reported with message 2; any other id, including the
		// initial 0, is requested.
		if (contentid != -1)
			runQuest(contentid);
		else
		{
			Tool.SendMessage(handler, 2);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key leaves with the same exit animation as the on-screen back buttons.
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		// Only back is reported as handled; other keys get the default behaviour.
		return super.onKeyDown(keyCode, event);
	}
}
