/*
 * Serves as the Application object and as a process-wide holder. Static fields keep the context,
 * the current activity, the open activities, splash data, screen size, the home screen instances,
 * share platforms, a radio group and app-menu lists, each reached through static getters and
 * setters. onCreate records the instance and then starts location tracking, the Volley wrapper,
 * the crash handler and the Universal Image Loader, so these exist before any activity uses them.
 * Helpers launch activities with a bundle of extras, report whether a network is available and
 * find an open activity by class name.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.RadioGroup;

import cn.sharesdk.framework.Platform;

import com.drabetro.android.newhome.DrabeTroHomeAction;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.android.newhome.DrabeTroHomeSurvey;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.android.newhome.DrabeTroHomeVote;
import com.drabetro.android.pic.utils.LocationUtils;
import com.drabetro.api.Api;
import com.drabetro.model.AppMenu;
import com.drabetro.model.SplashData;
import com.drabetro.net.volley.DrabeTroVolley;
import com.drabetro.slidemenu.SlidingMenu;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talvonia.crash.CrashHandler;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 
 * @ClassName: DrabeTro
 * @Description: Application
 * 
 */
public class DrabeTro extends Application {
	/**
	 * An instance field with an empty default, so other classes reach it only through
	 * getInstance().
	 */
	private String accessToken = "";
	/**
	 * Static and null until setContext is called. Nothing in onCreate assigns it.
	 */
	private static Context context;
	private static Activity activity;
	public static int lastActivityId;
	private static Api api;
	public static SplashData splashData;// 开机广告页
	/**
	 * getActivityByName searches this list; the code shown here never adds to it or removes from
	 * it.
	 */
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
	private static DrabeTro instance;
	/**
	 * Weak keys let the garbage collector drop an entry once its key string is no longer strongly
	 * referenced elsewhere, so a lookup can miss even after a put.
	 */
	private static WeakHashMap<String, Bitmap> imageCache;
	public static String commentBack;
	/**
	 * The device height and width default to 0 until they are set. DrabeTroActionDetail sizes its
	 * header image from mDeviceWidth.
	 */
	public static int mDeviceHeight;
	public static int mDeviceWidth;
	private static com.drabetro.android.newhome.DrabeTroHome myDrabeTroHome;
	private static DrabeTroHomeSpecial myDrabeTroHomeSpecial;
	private static SlidingMenu mySlidingMenu;
	private static DrabeTroHomePic myDrabeTroHomePic;// 图片新闻
	private static DrabeTroHomeVideo myDrabeTroHomeVideo;// 视频新闻
	private static DrabeTroHomeAction myDrabeTroHomeAction;// 活动新闻
	private static DrabeTroHomeSurvey myDrabeTroHomeSurvey;// 调查新闻
	private static DrabeTroHomeVote myDrabeTroHomeVote;// 投票新闻
	public static Platform[] platformList;
	public static RadioGroup radioGroup;
	//应用中心对象集合
	public static ArrayList<AppMenu> AppMenus;
	public static ArrayList<AppMenu> otherAppMenus;
	/**
	 * The static cache is replaced each time an instance is constructed, so the last DrabeTro
	 * created owns it.
	 */
	public DrabeTro() {
		imageCache = new WeakHashMap<String, Bitmap>();
	}

	public static Context getContext() {
		return context;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public static void setContext(Context context) {
		DrabeTro.context = context;
	}

	public static SplashData getSplashData() {
		return splashData;
	}

	public static void setSplashData(SplashData splashData) {
		DrabeTro.splashData = splashData;
	}

	/**
	 * Builds an explicit intent from now to target and copies p's extras into it when p is
	 * non-null. A null p starts target with no extras.
	 */
	public void startActivity(Activity now, Class<? extends Activity> target, Bundle p) {
		Intent intent = new Intent();
		intent.setClass(now, target);
		if (p != null) {
			if (intent.getExtras() != null) {
				intent.replaceExtras(p);
			} else {
				intent.putExtras(p);
			}
		}
		now.startActivity(intent);
	}

	/**
	 * Same as startActivity, but results come back to now's onActivityResult under request code
	 * 3456.
	 */
	public void startActivityForResult(Activity now, Class<? extends Activity> target, Bundle p) {
		Intent intent = new Intent();
		intent.setClass(now, target);
		if (p != null) {
			if (intent.getExtras() != null) {
				intent.replaceExtras(p);
			} else {
				intent.putExtras(p);
			}
		}
		now.startActivityForResult(intent, 3456);
	}

	/**
	 * Returns false when there is no active network. Otherwise it returns whether the active
	 * network reports itself available.
	 */
	public boolean isNetWorkOn() {

		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null)
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		return netSataus;
	}

	/**
	 * 通过类名字获取当前Activity对象
	 * 
	 * @param name
	 *            类名（或其一部分）
	 * @return Activity
	 */
	public static Activity getActivityByName(String name) {
		// Matches by substring of the fully qualified class name, so a part such as "Detail" can
		// match several activities. The loop does not stop early, so the last match in the list
		// wins. The result is null when nothing matches or the list is empty.
		Activity getac = null;
		for (Activity ac : allActivity) {
			if (ac.getClass().getName().indexOf(name) >= 0) {
				getac = ac;
			}
		}
		return getac;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		DrabeTro.activity = activity;
	}

	/**
	 * Creates the api lazily with the no-argument getInstance if initApi has not already set it.
	 */
	public static Api getApi() {
		if (api == null)
			api = Api.getInstance();
		return api;
	}

	/**
	 * Overwrites any existing api with one built from the application context.
	 */
	public void initApi() {
		api = Api.getInstance(getApplicationContext(), false, null);
	}

	public static WeakHashMap<String, Bitmap> getImageCache() {
		return imageCache;
	}

	public static void setImageCache(WeakHashMap<String, Bitmap> imageCache) {
		DrabeTro.imageCache = imageCache;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance() already returns this object while the following initializers
		// run.
		instance = this;
		
		
		LocationUtils.getInstance().location(this);
		
		super.onCreate();
		DrabeTroVolley.init(this);
		CrashHandler.getInstance().init(this);
		// Passes the application context so the image loader does not hold an activity.
		initImageLoader(getApplicationContext());
	}

	/**
	 * The configuration sets thread priority 3 and keeps one size per image in memory. Disk files
	 * are named by the MD5 of the image URI. LIFO order loads the most recently requested images
	 * first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);
	}

	public static String getCommentBack() {
		return commentBack;
	}

	public static void setCommentBack(String commentBack) {
		DrabeTro.commentBack = commentBack;
	}

	public static int getmDeviceHeight() {
		return mDeviceHeight;
	}

	public static void setmDeviceHeight(int mDeviceHeight) {
		DrabeTro.mDeviceHeight = mDeviceHeight;
	}

	public static int getmDeviceWidth() {
		return mDeviceWidth;
	}

	public static void setmDeviceWidth(int mDeviceWidth) {
		DrabeTro.mDeviceWidth = mDeviceWidth;
	}

	public static com.drabetro.android.newhome.DrabeTroHome getMyDrabeTroHome() {
		return myDrabeTroHome;
	}

	public static void setMyDrabeTroHome(com.drabetro.android.newhome.DrabeTroHome myDrabeTroHome) {
		DrabeTro.myDrabeTroHome = myDrabeTroHome;
	}

	public static DrabeTroHomeSpecial getMyDrabeTroHomeSpecial() {
		return myDrabeTroHomeSpecial;
	}

	public static void setMyDrabeTroHomeSpecial(DrabeTroHomeSpecial myDrabeTroHomeSpecial) {
		DrabeTro.myDrabeTroHomeSpecial = myDrabeTroHomeSpecial;
	}

	public static SlidingMenu getMySlidingMenu() {
		return mySlidingMenu;
	}

	public static void setMySlidingMenu(SlidingMenu mySlidingMenu) {
		DrabeTro.mySlidingMenu = mySlidingMenu;
	}

	public static DrabeTroHomePic getMyDrabeTroHomePic() {
		return myDrabeTroHomePic;
	}

	public static void setMyDrabeTroHomePic(DrabeTroHomePic myDrabeTroHomePic) {
		DrabeTro.myDrabeTroHomePic = myDrabeTroHomePic;
	}

	public static DrabeTroHomeVideo getMyDrabeTroHomeVideo() {
		return myDrabeTroHomeVideo;
	}

	public static void setMyDrabeTroHomeVideo(DrabeTroHomeVideo myDrabeTroHomeVideo) {
		DrabeTro.myDrabeTroHomeVideo = myDrabeTroHomeVideo;
	}

	public static DrabeTroHomeAction getMyDrabeTroHomeAction() {
		return myDrabeTroHomeAction;
	}

	public static void setMyDrabeTroHomeAction(DrabeTroHomeAction myDrabeTroHomeAction) {
		DrabeTro.myDrabeTroHomeAction = myDrabeTroHomeAction;
	}

	public static DrabeTroHomeSurvey getMyDrabeTroHomeSurvey() {
		return myDrabeTroHomeSurvey;
	}

	public static void setMyDrabeTroHomeSurvey(DrabeTroHomeSurvey myDrabeTroHomeSurvey) {
		DrabeTro.myDrabeTroHomeSurvey = myDrabeTroHomeSurvey;
	}

	public static DrabeTroHomeVote getMyDrabeTroHomeVote() {
		return myDrabeTroHomeVote;
	}

	public static void setMyDrabeTroHomeVote(DrabeTroHomeVote myDrabeTroHomeVote) {
		DrabeTro.myDrabeTroHomeVote = myDrabeTroHomeVote;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public synchronized static DrabeTro getInstance() {
		return instance;
	}

	public static Platform[] getPlatformList() {
		return platformList;
	}

	public static void setPlatformList(Platform[] platformList) {
		DrabeTro.platformList = platformList;
	}

	public static RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public static void setRadioGroup(RadioGroup radioGroup) {
		DrabeTro.radioGroup = radioGroup;
	}

	public static ArrayList<AppMenu> getAppMenus() {
		return AppMenus;
	}

	public static void setAppMenus(ArrayList<AppMenu> appMenus) {
		AppMenus = appMenus;
	}

	public static ArrayList<AppMenu> getOtherAppMenus() {
		return otherAppMenus;
	}

	public static void setOtherAppMenus(ArrayList<AppMenu> otherAppMenus) {
		DrabeTro.otherAppMenus = otherAppMenus;
	}
}
