/*
 * Static helpers used by activities to open the right detail screen, finish with a slide
 * transition, build default menu lists, create and detect a launcher shortcut, and run simple view
 * animations. The share-setup path starts in inistShare, which reads the cached splash data and,
 * for each recognised platform alias, builds a key map through one of the set*Map builders and
 * registers it with ShareSDK. setShareSDKInfo then reads ShareSDK's platform list, drops id 0,
 * sorts the rest and stores the array in DrabeTro. There is no instance state; every call works
 * only on the arguments and the SDK or Android services.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.kaixin.KaiXin;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroActionDetail;
import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.DrabeTroArticleLinktoDetail;
import com.drabetro.android.DrabeTroGroupPicsDetail;
import com.drabetro.android.DrabeTroLinktoDetail;
import com.drabetro.android.DrabeTroSpTopicDetail;
import com.drabetro.android.DrabeTroSurveyDetail;
import com.drabetro.android.DrabeTroVideosDetail;
import com.drabetro.android.DrabeTroVoteDetail;
import com.drabetro.android.SplashActivity;
import com.drabetro.model.AppMenu;
import com.drabetro.model.ComparatorPlatform;
import com.drabetro.model.ShareApiModel;
import com.drabetro.model.SplashData;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：跳转Activity工具
 */
public class ActivityTool {
  
	
	/**
	 * 表态跳转方法
	 * @param activity
	 * @param intent
	 * @param Modelid
	 */
	public static void JumpActivity(Context activity,Intent intent,int Modelid)
	{
		// Maps a content model id to its detail activity; ids with no case, such as 5 or 6, fall
		// to the article detail screen. The caller's intent is changed in place, so any extras
		// already on it reach the target.
		switch (Modelid) {
		//文章详情
		case 1:
			intent.setClass(activity, DrabeTroArticaleDetail.class);
			break;
		//图片详情
		case 2:
			intent.setClass(activity, DrabeTroGroupPicsDetail.class);
			break;
		//链接到详情
		case 3:
			intent.setClass(activity, DrabeTroLinktoDetail.class);
			break;
		//视频详情
		case 4:
			intent.setClass(activity, DrabeTroVideosDetail.class);
			break;
		//活动详情
		case 7:
			intent.setClass(activity, DrabeTroActionDetail.class);
			break;
		//投票详情
		case 8:
			intent.setClass(activity, DrabeTroVoteDetail.class);
			break;
		// 调查详情
		case 9:
			intent.setClass(activity, DrabeTroSurveyDetail.class);
			break;
		//专题详情
		case 10:
			intent.setClass(activity, DrabeTroSpTopicDetail.class);
			break;
		case 11:
			intent.setClass(activity, DrabeTroArticleLinktoDetail.class);
			break;
		//默认都跳转到文章详情
		default:
			intent.setClass(activity, DrabeTroArticaleDetail.class);
			break;
		}
		// The start uses whatever class the switch set, so the intent's previous component is
		// always replaced.
		activity.startActivity(intent);
	}

	public static void JumpToNewApp(Context context)
	{
		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.renvonia.tax");
		// NEW_TASK lets the launch work from a non-Activity context such as an application or
		// service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * 销毁Actvitiy方法
	 * @param activity
	 */
	public static void activityFinish(Activity activity) {
		activity.finish();
		// The transition must be overridden right after finish() to apply to this exit; mode 1
		// pairs base_slide_left_in with base_slide_right_out.
		setAcitiityAnimation(activity, 1);
	}
	
	/**
	 * 获取默认导航菜单
	 */
	public static ArrayList<AppMenu> getDefaultAppMenus(ArrayList<AppMenu> AppMenus)
	{
		// The caller's list is emptied and refilled, so the returned reference is the same list
		// and earlier entries are lost.
		AppMenus.clear();
		AppMenus.add(new AppMenu("资讯", "app:news"));
		AppMenus.add(new AppMenu("图片", "app:picture"));
		AppMenus.add(new AppMenu("视频", "app:video"));
		AppMenus.add(new AppMenu("专题", "app:special"));
		return AppMenus;
	}

	public static ArrayList<AppMenu> getDefaultTabAppMenus(ArrayList<AppMenu> AppMenus)
	{
		// Same clear-and-fill pattern as getDefaultAppMenus, with the bottom-tab set whose last
		// two keys are app:find and app:me.
		AppMenus.clear();
		AppMenus.add(new AppMenu("新闻", "app:news"));
		AppMenus.add(new AppMenu("图片", "app:picture"));
		AppMenus.add(new AppMenu("发现", "app:find"));
		AppMenus.add(new AppMenu("我的", "app:me"));
		return AppMenus;
	}
	
	/**
	 * 设置Activity动画效果
	 * @param activity
	 * @param mode
	 * 0 左边飞入 左边飞出
	 * 1 左飞右
	 * 2 右飞左
	 * 3 右飞出 右进来
	 */
	public static void setAcitiityAnimation(Activity activity,int mode) {
		// Any mode outside 0 to 3 hits the empty default, leaving the system's own transition in
		// place.
		switch (mode) {
		case 0:
			activity.overridePendingTransition(
					R.anim.base_slide_right_in,
					R.anim.base_slide_left_out);
			break;
		case 1:
			activity.overridePendingTransition(
					R.anim.base_slide_left_in,
					R.anim.base_slide_right_out);
			break;
		case 2:
			activity.overridePendingTransition(
					R.anim.base_slide_left_in,
					R.anim.base_slide_left_out);
			break;
		case 3:
			activity.overridePendingTransition(
					R.anim.base_slide_right_in,
					R.anim.base_slide_right_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判定是否装有快捷方式
	 * @param activity
	 * @return
	 */
	public static boolean hasShortcut(Activity activity) {
		boolean isInstallShortcut = false;
		final ContentResolver cr = activity.getContentResolver();
		String AUTHORITY = null;
		// Devices below SDK 8 are queried through the older launcher's settings authority, newer
		// ones through the launcher2 authority.
		if (Build.VERSION.SDK_INT < 8) {
			AUTHORITY = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			AUTHORITY = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		final Uri CONTENT_URI = Uri.parse(AUTHORITY);
		// Matches launcher favourites whose title equals the trimmed app name, so a renamed
		// shortcut or a different launcher gives no match.
		final Cursor c = cr.query(CONTENT_URI, new String[] { "title",
				"iconResource" }, "title=?",
				new String[] { activity.getString(R.string.app_name).trim() },
				null);
		// A missing provider gives a null cursor and counts as no shortcut; any matching row
		// counts as installed.
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		// The cursor is closed on every non-null path before returning.
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;
	}
	//添加快捷方式
	public static void CreateShut(Activity activity)
	{
		Intent intent = new Intent(activity, SplashActivity.class);
		// NO_HISTORY keeps the splash screen off the back stack once it moves on; ACTION_MAIN plus
		// the launcher category make it start like the normal app icon.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		Bundle b = new Bundle();
		// SplashActivity receives type=default through these extras whenever it is opened from the
		// shortcut.
		b.putString("type", "default");
		intent.putExtras(b);
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 应用的名字
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,activity.getString(R.string.app_name).trim());
		// 快捷方式的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				activity.getApplicationContext(), R.drawable.icon);
		// The icon is passed as a resource reference resolved from the application context, not as
		// a bitmap.
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 快捷方式的动作
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// The shortcut request goes out as a broadcast for the launcher to handle.
		activity.sendBroadcast(shortcutintent);
	}
	
	
	/**
	 * 设置分享SDK活动参数
	 */
	public static void setShareSDKInfo(Activity activity)
	{
		Platform[] platformList = ShareSDK.getPlatformList(activity);
		List<Platform> list = new ArrayList<Platform>();
		for (Platform pt : platformList) {
			// Platforms with id 0 are dropped before sorting, so they never reach the stored list.
			if (pt.getId() != 0) {// 跳过id为0的平台
				list.add(pt);
			}
		}
		ComparatorPlatform comparator = new ComparatorPlatform();
		Collections.sort(list, comparator);
		// The filtered, sorted list is turned back into an array sized exactly to the remaining
		// platforms.
		platformList = list.toArray(new Platform[list.size()]);
		DrabeTro.setPlatformList(platformList);
	}
	
	public static HashMap<String, Object> setMap(int id,String AppId,String AppKey,
			String appSecret,
			String url,
			boolean isShareByAppClient,boolean isEnable)
	{
		// Id and SortId both take the same number, so the registration id also sets the sort
		// position.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", id);
		hashMap.put("SortId", id);
		hashMap.put("AppKey", AppKey);
		hashMap.put("AppSecret", appSecret);
		hashMap.put("RedirectUrl", url);
		// ShareByAppClient and Enable are stored as the string "true" on every call.
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		return hashMap;
	}
	
	public static HashMap<String, Object> setQQMap(int id,String AppId,
			String AppKey,
			String appSecret,
			String url,
			boolean isShareByAppClient,boolean isEnable)
	{
		// QQ-space map: only Id, SortId, AppId, AppKey and the two flags go in; no secret or
		// redirect entry is added.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", id);
		hashMap.put("SortId", id);
		hashMap.put("AppId", AppKey);
		hashMap.put("AppKey", AppKey);
		
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		return hashMap;
	}
	public static HashMap<String, Object> setRenRenMap(int id,String AppId,
			String AppKey,
			String appSecret,
			String url,
			boolean isShareByAppClient,boolean isEnable)
	{
		// Renren needs three credentials under its own key names: AppId, ApiKey and SecretKey.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", id);
		hashMap.put("SortId", id);
		hashMap.put("AppId", AppId);
		hashMap.put("ApiKey", AppKey);
		hashMap.put("SecretKey", appSecret);
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		return hashMap;
	}
	
	public static HashMap<String, Object> setKaixinMap(int id,String AppId,
			String AppKey,
			String appSecret,
			String url,
			boolean isShareByAppClient,boolean isEnable)
	{
		// Same keys as setMap except the redirect is stored under RedirectUri rather than
		// RedirectUrl.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", id);
		hashMap.put("SortId", id);
		hashMap.put("AppKey", AppKey);
		hashMap.put("AppSecret", appSecret);
		hashMap.put("RedirectUri", url);
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		return hashMap;
	}
	public static HashMap<String, Object> setWangyiMap(int id,String AppId,
			String AppKey,
			String appSecret,
			String url,
			boolean isShareByAppClient,boolean isEnable)
	{
		// Stores the key and secret under ConsumerKey and ConsumerSecret, the names this map gives
		// the platform's credentials.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", id);
		hashMap.put("SortId", id);
		hashMap.put("ConsumerKey", AppKey);
		hashMap.put("ConsumerSecret", appSecret);
		hashMap.put("RedirectUri", url);
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		return hashMap;
	}
	public static HashMap<String, Object> setDouBanMap(int id,String AppId,
			String AppKey,
			String appSecret,
			String url,
			boolean isShareByAppClient,boolean isEnable)
	{
		// Douban keys are ApiKey and Secret; for example inistShare passes id 10, giving Id 10 and
		// SortId 10.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", id);
		hashMap.put("SortId", id);
		hashMap.put("ApiKey", AppKey);
		hashMap.put("Secret", appSecret);
		hashMap.put("RedirectUri", url);
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		return hashMap;
	}
	
	
	public static void inistShare(Activity activity)
	{
		// Share credentials come from the splash data already cached by Tool, so this runs after
		// that data has been fetched.
		SplashData splashData = Tool.fetchSplashData(activity);
		ArrayList<ShareApiModel> shareApiModels =splashData.getShareApiModels();
		if(!Tool.isObjectDataNull(shareApiModels)&&shareApiModels.size()!=0)
		{
			int length = shareApiModels.size();
			for (int i = 0; i < length; i++) {
				ShareApiModel shareApiModel = shareApiModels.get(i);
				// Aliases are compared case-sensitively, so "sms" and "SinaWeibo" must match
				// exactly; any alias not listed is ignored.
				String ailias = shareApiModel.getAlias();
				if("SinaWeibo".equals(ailias))
				{
					// Each branch passes a fixed number as the platform id, so for example
					// SinaWeibo is always registered with Id and SortId 3.
					ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, setMap(3, shareApiModel.getAppid(),shareApiModel.getAppKey(),shareApiModel.getAppsecret(), shareApiModel.getRedirect_uri(), true, true));
				}else if("TencentWeibo".equals(ailias))
				{
					ShareSDK.setPlatformDevInfo(TencentWeibo.NAME, setMap(4, shareApiModel.getAppid(),shareApiModel.getAppKey(),shareApiModel.getAppsecret(), shareApiModel.getRedirect_uri(), true, true));
				}else if("QZone".equals(ailias))
				{
					// QZone uses setQQMap because it needs a different key set from the generic
					// map.
					ShareSDK.setPlatformDevInfo(QZone.NAME, setQQMap(5, shareApiModel.getAppid(),shareApiModel.getAppKey(),shareApiModel.getAppsecret(), shareApiModel.getRedirect_uri(), true, true));
				}else if("sms".equals(ailias))
				{
					ShareSDK.setPlatformDevInfo(ShortMessage.NAME, setMap(7, shareApiModel.getAppid(),shareApiModel.getAppKey(),shareApiModel.getAppsecret(), shareApiModel.getRedirect_uri(), true, true));
				}else if("Weixitimeline".equals(ailias)||"Weixisession".equals(ailias))
				{
					// 微信平台不在此处配置
				}else if("Renren".equals(ailias))
				{
					ShareSDK.setPlatformDevInfo(Renren.NAME, setRenRenMap(8, shareApiModel.getAppid(),shareApiModel.getAppKey(),shareApiModel.getAppsecret(), shareApiModel.getRedirect_uri(), true, true));
				}else if("Douban".equals(ailias))
				{
					ShareSDK.setPlatformDevInfo(Douban.NAME, setDouBanMap(10, shareApiModel.getAppid(),shareApiModel.getAppKey(),shareApiModel.getAppsecret(), shareApiModel.getRedirect_uri(), true, true));
				}else if("Kaixin".equals(ailias))
				{
					ShareSDK.setPlatformDevInfo(KaiXin.NAME, setKaixinMap(11, shareApiModel.getAppid(),shareApiModel.getAppKey(),shareApiModel.getAppsecret(), shareApiModel.getRedirect_uri(), true, true));
				}else if("email".equals(ailias))
				{
					ShareSDK.setPlatformDevInfo(Email.NAME, setMap(12, shareApiModel.getAppid(),shareApiModel.getAppKey(),shareApiModel.getAppsecret(), shareApiModel.getRedirect_uri(), true, true));
				}
			}
		}
	
	}
	
	/**
	 * View进入动画
	 * @param view
	 */
	public static void entryFromTop(Context context,View view, Animation.AnimationListener listener) {
		// A null view makes the call do nothing, and the listener is then never called.
		if (view != null) {
			// The view is made visible first so the entry animation is seen, and clearAnimation
			// stops any animation still running on it.
			view.setVisibility(View.VISIBLE);
			view.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_top);
			if (listener!= null) {
				animation.setAnimationListener(listener);
			}
			view.startAnimation(animation);
		}
	}
	/**
	 * View进入动画
	 * @param view
	 */
	public static void entryFromTopSpeed(Context context,View view, Animation.AnimationListener listener) {
		// Same steps as entryFromTop but with the option_entry_from_top_speed animation resource.
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_top_speed);
			if (listener!= null) {
				animation.setAnimationListener(listener);
			}
			view.startAnimation(animation);
		}
	}
	
	
	/***
	 *  隐藏动画
	 * @param context
	 * @param view
	 * @param listener 
	 */
	public static void leaveFromTop(Context context,View view, Animation.AnimationListener listener) {
		if (view != null) {
			view.clearAnimation();
			// The view is set invisible before the leave animation starts, and the listener is
			// attached even when it is null.
			view.setVisibility(View.INVISIBLE);
			Animation animationback = AnimationUtils.loadAnimation(context,
					R.anim.option_leave_from_top);
			animationback.setAnimationListener(listener);
			view.startAnimation(animationback);
		}
	}
}
