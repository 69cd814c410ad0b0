/*
 * Collects the app's shared static helpers. Settings go through getPrefs into one private
 * preferences file: plain values sit under fixed keys, model objects are stored as Base64 of their
 * Java serialization via storeSerializable and fetchSerializable, and a few are stored as small
 * JSON objects. Pictures are shown through Universal Image Loader, and showBitmap and
 * setNewsItemImage check the mobile-image setting and the loader's caches before any download.
 * Unzip turns a downloaded offline package into files plus database rows. The rest covers network
 * checks, dialogs, list styling, version comparison, input checks and string decoding.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.model.AppSettingConfig;
import com.drabetro.model.BrokeField;
import com.drabetro.model.CityInfo;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.NotificationContent;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.model.Weather_Info;
import com.drabetro.service.mobile.PushDealTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.renvonia.tax.R;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.tencent.weibo.beans.OAuth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用工具：消息、日志、判空、网络、提示框、本地设置（SharedPreferences）、图片显示、推送跳转、文件与校验。
 * <p>
 * Every store/fetch pair keeps its value in the one preferences file PREFS_NAME under its own key;
 * a fetch of a key never stored gives the default named at the fetch. Objects that are
 * Serializable (the DrabetroItem models) are kept as Base64 of their serialized form, so a fetch
 * returns exactly what was stored.
 */
public class Tool {

	private static final String TAG = "DrabeTro";

	/** 本地设置文件名 */
	private static final String PREFS_NAME = "drabetro_setting";

	/**
	 * Each key names one entry in PREFS_NAME. Renaming a key makes values already stored under it
	 * unreadable, and the fetch falls back to its default.
	 */
	private static final String KEY_SPLASH_DATA = "splash_data";
	private static final String KEY_USER_INFO = "user_info";
	private static final String KEY_PUSH_NEWS = "push_news";
	private static final String KEY_PUSH_ENABLE = "push_enable";
	private static final String KEY_IMAGE_WIFI_ENABLE = "image_wifi_enable";
	private static final String KEY_FIRST_COME = "is_first_come";
	private static final String KEY_WEATHER_CHANGE = "is_weather_change";
	private static final String KEY_WEATHER_INFO = "weather_info";
	private static final String KEY_WEATHER_REFRESH_TIME = "weather_refresh_time";
	private static final String KEY_WEATHER_IMAGE = "weather_image";
	private static final String KEY_ALL_CITY = "all_city";
	private static final String KEY_CITY = "city";
	private static final String KEY_ALL_APP = "all_app";
	private static final String KEY_BROKE_INFO = "broke_info";
	private static final String KEY_SETTING_CONFIG = "setting_config";
	private static final String KEY_QQ_TOKEN = "qq_oauth_token";
	private static final String KEY_QQ_TOKEN_SECRET = "qq_oauth_token_secret";
	/**
	 * The platform name is appended to this prefix, so each platform gets its own flag.
	 */
	private static final String KEY_LISTENER_PREFIX = "listener_";

	/** 未选城市时的天气城市：北京 */
	private static final String DEFAULT_CITY_WEATHERID = "101010100";
	private static final String DEFAULT_CITY_NAME = "北京";

	/** 推送打开的新闻在首页建好后再跳转 */
	private static final long PUSH_JUMP_DELAY = 500;

	public static void SendMessage(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * obtainMessage takes a Message from the handler's pool and sets what and obj on it.
	 */
	public static void SendMessage(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public static void SystemOut(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void SystemTwoOut(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * null, blank and the literal "null" (what org.json gives for a JSON null) count as empty.
	 */
	public static boolean isStringDataNull(String data) {
		// The value is trimmed before both tests, so " null " and "   " count as empty too.
		return data == null || data.trim().length() == 0 || "null".equals(data.trim());
	}

	public static boolean isObjectDataNull(Object data) {
		return data == null;
	}

	public static boolean isTwoStringEqual(String one, String two) {
		// Two nulls count as equal, and null never equals a string.
		return one == null ? two == null : one.equals(two);
	}

	/** 接口里用 0/1 表示的开关 */
	public static boolean isIntBoolean(int value) {
		return value != 0;
	}

	public static int getIntegerFromDouble(String value) {
		// The text is parsed as a double and truncated, so "12.9" gives 12 and "-1.5" gives -1.
		// Text that is not a number throws NumberFormatException.
		return Double.valueOf(value.trim()).intValue();
	}

	public static boolean isInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// When no network is active, info is null and the result is false.
		return info != null && info.isAvailable() && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isInternet(context);
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only an active Wi-Fi connection counts; mobile data gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void ShowToast(Context context, String msg) {
		// A new toast is made on each call, so quick calls queue up, unlike ToastUtils.showToast.
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}

	public static void ShowToast(Context context, int msgId) {
		android.widget.Toast.makeText(context, msgId, android.widget.Toast.LENGTH_SHORT).show();
	}

	/**
	 * 只有一个“确定”按钮的提示框，点击后关闭。
	 */
	public static void showSureDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.lib_sureTitle, null).show();
	}

	/**
	 * 系统分享：标题、文字和链接交给用户选择的应用。silent 与 platform 为空时总是弹出选择框。
	 */
	public static void showShare(Context context, boolean silent, String platform, String text,
			String url, String imageUrl, String title) {
		StringBuilder content = new StringBuilder();
		if (!isStringDataNull(text)) {
			content.append(text);
		}
		if (!isStringDataNull(url) && content.indexOf(url) < 0) {
			content.append(content.length() > 0 ? " " : "").append(url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content.toString());
		// The chooser makes Android ask which app to use each time instead of using a remembered
		// default.
		Intent chooser = Intent.createChooser(intent, title);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// With no focused view, the decor view's window token still lets the keyboard be hidden.
		View target = focus != null ? focus : activity.getWindow().getDecorView();
		imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
	}

	public static void showSoftInput(Activity activity, View view) {
		// The view takes focus first, because the input method only opens for the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	private static SharedPreferences getPrefs(Context context) {
		// Every store and fetch in this class uses this one private file.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		// commit writes before returning, so a fetch right after a store sees the new value.
		getPrefs(context).edit().putString(key, value).commit();
	}

	private static String getString(Context context, String key) {
		// An empty string stands for "never stored"; the fetch helpers check for it.
		return getPrefs(context).getString(key, "");
	}

	private static void putBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	private static void storeSerializable(Context context, String key, Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// Java serialization writes the whole object graph. A field that cannot be serialized
			// throws an IOException, which is logged, and the previous value is left in place.
			out.writeObject(object);
			out.close();
			// NO_WRAP keeps the Base64 on one line; decoding must use the same flag.
			putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the stored object, or null when none was stored or it no longer reads back
	 */
	private static <T> T fetchSerializable(Context context, String key, Class<T> cls) {
		String data = getString(context, key);
		// Nothing stored gives null here, and each public fetch replaces that null with a new
		// empty model.
		if (data.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
			try {
				// cast throws when the stored object is of another class. That exception, and any
				// failure to decode or read, is caught below and returns null.
				return cls.cast(in.readObject());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 启动配置（开机广告、导航颜色、分享等）；没有存过时返回空的 SplashData。 */
	public static void storeSplashData(Context context, SplashData splashData) {
		storeSerializable(context, KEY_SPLASH_DATA, splashData);
	}

	public static SplashData fetchSplashData(Context context) {
		SplashData splashData = fetchSerializable(context, KEY_SPLASH_DATA, SplashData.class);
		// Never returns null, so callers can read fields without checking.
		return splashData == null ? new SplashData() : splashData;
	}

	/** 登录用户；注销时存入 new User()。没有存过时返回空的 User。 */
	public static void storeUserInfo(Context context, User user) {
		storeSerializable(context, KEY_USER_INFO, user);
	}

	public static User fetchUserInfo(Context context) {
		User user = fetchSerializable(context, KEY_USER_INFO, User.class);
		return user == null ? new User() : user;
	}

	/**
	 * 点击推送通知后记下要打开的新闻，首页建好后由 DealPush 打开。
	 */
	public static void storeIsFromPush(Context context, News news) {
		// The whole News object is serialized so that DealPush can rebuild it later, even in a new
		// process.
		storeSerializable(context, KEY_PUSH_NEWS, news);
	}

	/**
	 * If the stored push record is flagged as coming from a push and names a model, its page is
	 * opened shortly after the calling home screen; PushDealTask clears the record before jumping,
	 * so the push is not replayed.
	 */
	public static void DealPush(Activity activity, Intent intent) {
		News news = fetchSerializable(activity, KEY_PUSH_NEWS, News.class);
		// All three conditions are needed: a record exists, it is marked as from a push, and
		// modelid is not 0. Otherwise nothing is scheduled.
		if (news != null && news.isFromPush() && news.getModelid() != 0) {
			// A new Timer runs PushDealTask once on its own thread after PUSH_JUMP_DELAY
			// milliseconds, so the calling screen can finish building first.
			new Timer().schedule(new PushDealTask(intent, activity, news.getModelid(), news.getContentid()),
					PUSH_JUMP_DELAY);
		}
	}

	/** 推送开关，默认开启 */
	public static void storePushEnable(Context context, boolean enable) {
		putBoolean(context, KEY_PUSH_ENABLE, enable);
	}

	public static boolean fetchPushEnable(Context context) {
		// With nothing stored, push counts as on.
		return getPrefs(context).getBoolean(KEY_PUSH_ENABLE, true);
	}

	/** true：2G/3G 下也加载图片；false：只在 WiFi 下加载网络图片。默认 true。 */
	public static void storeImageWifiEnable(Context context, boolean enable) {
		putBoolean(context, KEY_IMAGE_WIFI_ENABLE, enable);
	}

	public static boolean fetchImageWifiEnable(Context context) {
		// With nothing stored, pictures load on every network.
		return getPrefs(context).getBoolean(KEY_IMAGE_WIFI_ENABLE, true);
	}

	/** 是否第一次打开（显示引导页），默认 true */
	public static void storeIsFirstCome(Context context, boolean isFirst) {
		putBoolean(context, KEY_FIRST_COME, isFirst);
	}

	public static boolean fetchIsFirstCome(Context context) {
		return getPrefs(context).getBoolean(KEY_FIRST_COME, true);
	}

	/** 天气版本变了，城市列表要重新请求；默认 false */
	public static void storeIsWeatherChange(Context context, boolean isChange) {
		putBoolean(context, KEY_WEATHER_CHANGE, isChange);
	}

	public static boolean fetchIsWeatherChange(Context context) {
		// With nothing stored, the city list is not yet marked for a reload.
		return getPrefs(context).getBoolean(KEY_WEATHER_CHANGE, false);
	}

	/**
	 * 城市列表接口的原始回复。A fresh list answers a pending weather-version change, so the flag
	 * is cleared here.
	 */
	public static void storeAllCity(Context context, String json) {
		// The list is written first and the flag cleared after, so the flag is only cleared once a
		// list has been stored.
		putString(context, KEY_ALL_CITY, json);
		storeIsWeatherChange(context, false);
	}

	public static String fetchAllCity(Context context) {
		return getString(context, KEY_ALL_CITY);
	}

	/** 天气所用城市；没有选过时为北京。 */
	public static void storeCity(Context context, CityInfo.City city) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("weatherid", city.getWeatherid());
			jo.put("name", city.getName());
			// Only weatherid and name are kept, as a small JSON object. A failure is logged and
			// leaves the previous city.
			putString(context, KEY_CITY, jo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static CityInfo.City fetchCity(Context context) {
		String data = getString(context, KEY_CITY);
		if (data.length() > 0) {
			try {
				JSONObject jo = new JSONObject(data);
				// A missing field throws, and the code falls through to the default city below.
				return new CityInfo.City(jo.getString("weatherid"), jo.getString("name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The default is returned when nothing is stored or the stored data cannot be read.
		return new CityInfo.City(DEFAULT_CITY_WEATHERID, DEFAULT_CITY_NAME);
	}

	/** 天气接口的原始回复 */
	public static void storeWeatherInfo(Context context, String json) {
		putString(context, KEY_WEATHER_INFO, json);
	}

	public static String fetchWeatherInfo(Context context) {
		return getString(context, KEY_WEATHER_INFO);
	}

	/** 上次取到天气的时间（毫秒），从未取过为 0 */
	public static void storeWeatherRefreshTime(Context context, long time) {
		// Stored as a long, so a fetch before any store gives 0.
		getPrefs(context).edit().putLong(KEY_WEATHER_REFRESH_TIME, time).commit();
	}

	public static long fetchWeatherRefreshTime(Context context) {
		return getPrefs(context).getLong(KEY_WEATHER_REFRESH_TIME, 0);
	}

	/** 应用广场接口的原始回复 */
	public static void storeAllApp(Context context, String json) {
		putString(context, KEY_ALL_APP, json);
	}

	public static String fetchAllApp(Context context) {
		return getString(context, KEY_ALL_APP);
	}

	/** 第一页列表的原始回复，key 区分栏目 */
	public static void storeVideoAndGroupInfo(Context context, String json, String key) {
		putString(context, key, json);
	}

	public static String fetchVideoAndGroupInfo(Context context, String key) {
		return getString(context, key);
	}

	/** 是否已关注（收听）某平台的官方微博，默认 false */
	public static void storeListenerStatus(Context context, String platform, boolean isListened) {
		putBoolean(context, KEY_LISTENER_PREFIX + platform, isListened);
	}

	public static boolean fetchListenerStatus(Context context, String platform) {
		// A platform never stored gives false.
		return getPrefs(context).getBoolean(KEY_LISTENER_PREFIX + platform, false);
	}

	/** 腾讯微博授权：返回 {oauth_token, oauth_token_secret}，没有时为空串。 */
	public static void storeUserQQToken(Context context, OAuth oauth) {
		// Both values go in one edit and one commit, so token and secret are written together.
		getPrefs(context).edit().putString(KEY_QQ_TOKEN, oauth.getOauth_token())
				.putString(KEY_QQ_TOKEN_SECRET, oauth.getOauth_token_secret()).commit();
	}

	public static String[] fetchUserQQToken(Context context) {
		// The token is at index 0 and the secret at index 1. Each is "" when absent.
		return new String[] { getString(context, KEY_QQ_TOKEN), getString(context, KEY_QQ_TOKEN_SECRET) };
	}

	/**
	 * 组图列表的刷新信息（翻页时沿用第一页的刷新时间）；没有存过时返回空的 NewslistPublishInfo。
	 */
	public static void storeLastRequestTime(Context context, NewslistPublishInfo info, String key) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("lastRequestTime", info.getLastRequestTime());
			jo.put("lastRefreshTime", info.getLastRefreshTime());
			jo.put("menuName", info.getMenuName());
			jo.put("moreNews", info.isMoreNews());
			jo.put("currentPage", info.getCurrentPage());
			jo.put("catid", info.getCatid());
			// The record goes under the caller's key, so each list keeps its own paging state.
			putString(context, key, jo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static NewslistPublishInfo fetchLastRequestTime(Context context, String key) {
		NewslistPublishInfo info = new NewslistPublishInfo();
		String data = getString(context, key);
		if (data.length() > 0) {
			try {
				JSONObject jo = new JSONObject(data);
				// Missing keys give null strings, false for moreNews and 0 for the numbers. If the
				// stored text does not parse, the blank NewslistPublishInfo is returned.
				info.setLastRequestTime(jo.optString("lastRequestTime", null));
				info.setLastRefreshTime(jo.optString("lastRefreshTime", null));
				info.setMenuName(jo.optString("menuName", null));
				info.setMoreNews(jo.optBoolean("moreNews"));
				info.setCurrentPage(jo.optInt("currentPage"));
				info.setCatid(jo.optInt("catid"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/** 阅读设置（正文字号等）；没有存过时为默认设置（AppSettingConfig 的初值）。 */
	public static AppSettingConfig fetchSettingConfig(Context context) {
		AppSettingConfig config = fetchSerializable(context, KEY_SETTING_CONFIG, AppSettingConfig.class);
		return config == null ? new AppSettingConfig() : config;
	}

	public static void storeSettingConfig(Context context, AppSettingConfig config) {
		storeSerializable(context, KEY_SETTING_CONFIG, config);
	}

	/** 爆料表单字段接口的原始回复：{"state":true,"data":[{"name":..,"alias":..,"ismust":0|1},..]} */
	public static void storeBrokeInfo(Context context, String json) {
		putString(context, KEY_BROKE_INFO, json);
	}

	/**
	 * @return the form fields of the stored reply, in its order; empty when none is stored or the
	 *         reply says state false
	 */
	public static ArrayList<BrokeField> getBrokeList(Context context) {
		ArrayList<BrokeField> fields = new ArrayList<BrokeField>();
		String data = getString(context, KEY_BROKE_INFO);
		if (data.length() > 0) {
			try {
				JSONObject jo = new JSONObject(data);
				// A missing or false state gives an empty list, and "data" is not read.
				if (jo.optBoolean("state")) {
					JSONArray array = jo.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						// Fields keep the reply's order. A failure partway keeps the fields read
						// before it.
						fields.add(new BrokeField(array.getJSONObject(i)));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fields;
	}

	/** 以文件名区分的单独设置文件 */
	public static void saveDataToSP(Context context, String spName, String key, String value) {
		// The value goes to a separate preferences file named by spName, not PREFS_NAME.
		context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void saveLongToSP(Context context, String spName, String key, long value) {
		context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static long getLongFromSP(Context context, String spName, String key) {
		// A key never stored gives 0.
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getLong(key, 0);
	}

	public static NewslistPublishInfo getNewsListPublishInfo(Context context, int catid, String menuName) {
		return DbUsingHelp.selectNewslistPublishInfo(context, catid, menuName);
	}

	/** 评论列表的刷新信息，按话题 id 存放（见 Api.requestCommentsList） */
	public static NewslistPublishInfo getNewsListPublishInfoByContentid(Context context, int catid, String contentId) {
		return DbUsingHelp.selectNewslistPublishInfoByContentId(context, catid, contentId, "app:comment");
	}

	/** isVote 0 为调查列表，1 为投票列表（与 Api.requestVoteAndSurveyList 存放时一致） */
	public static NewslistPublishInfo getNewslistPublishInfo(Context context, int isVote) {
		// Any isVote other than 1, not only 0, reads the survey record.
		if (isVote == 1) {
			return DbUsingHelp.selectNewslistPublishInfo(context, -2, "app:vote");
		}
		return DbUsingHelp.selectNewslistPublishInfo(context, -3, "app:survey");
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * 加载中、空地址和失败时都显示 id 这张图。
	 */
	public static DisplayImageOptions getOptions(int id) {
		// The same picture shows while loading, for an empty address and on failure. RGB_565 uses
		// half the memory of ARGB_8888 but has no transparency. EXACTLY_STRETCHED scales to the
		// target view's size. Both caches are on, which is what isImageCached relies on later.
		return new DisplayImageOptions.Builder().showImageOnLoading(id).showImageForEmptyUri(id)
				.showImageOnFail(id).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Like getOptions(id), with the picture's corners rounded to the given radius in pixels.
	 */
	public static DisplayImageOptions getOptions(int id, int cornerRadius) {
		// Every setting of getOptions(id) is copied, and only the displayer is replaced.
		return new DisplayImageOptions.Builder().cloneFrom(getOptions(id))
				.displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
	}

	/**
	 * 网络图片是否可以下载：WiFi 下总可以；其他网络要看“2G/3G 下加载图片”设置。
	 */
	private static boolean canDownloadImage(Context context) {
		// Downloads are allowed when the setting permits any network or the connection is Wi-Fi.
		// Either condition is enough.
		return fetchImageWifiEnable(context) || isWifi(context);
	}

	/**
	 * Shows url in the view. When the data-saving setting forbids downloads on this network, only
	 * a copy already in the memory or disk cache is shown; otherwise the view gets the options'
	 * empty-address image.
	 */
	public static void showBitmap(ImageLoader imageLoader, String url, ImageView imageView,
			DisplayImageOptions options) {
		showBitmap(imageLoader, url, imageView, options, true);
	}

	/**
	 * @param obeyNetSetting
	 *            false loads the picture whatever the data-saving setting says (e.g. app icons)
	 */
	public static void showBitmap(ImageLoader imageLoader, String url, ImageView imageView,
			DisplayImageOptions options, boolean obeyNetSetting) {
		// The checks run cheapest first: the string test, then the network setting, then the cache
		// lookup. An empty URL is passed on unchanged.
		if (obeyNetSetting && !isStringDataNull(url) && !canDownloadImage(imageView.getContext())
				&& !isImageCached(imageLoader, url)) {
			// A null URL makes the loader show the options' empty-address image instead of
			// downloading.
			url = null;
		}
		imageLoader.displayImage(url, imageView, options);
	}

	private static boolean isImageCached(ImageLoader imageLoader, String url) {
		// The memory check finds the URI cached at any decoded size. The disk check returns the
		// cached file, or null when none is cached.
		return !MemoryCacheUtils.findCachedBitmapsForImageUri(url, imageLoader.getMemoryCache()).isEmpty()
				|| DiskCacheUtils.findInCache(url, imageLoader.getDiskCache()) != null;
	}

	/**
	 * 列表条目图片：空地址或加载失败时显示 failId。
	 */
	public static void setNewsItemImage(Context context, String url, final ImageView imageView,
			DisplayImageOptions options, final int failId) {
		ImageLoader imageLoader = getImageLoader();
		if (isStringDataNull(url)
				|| (!canDownloadImage(context) && !isImageCached(imageLoader, url))) {
			// Cancelling first stops an earlier load for a reused list row from replacing failId
			// later.
			imageLoader.cancelDisplayTask(imageView);
			imageView.setImageResource(failId);
			return;
		}
		imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// This listener sets failId on failure, on top of whatever fail image the options
				// give.
				imageView.setImageResource(failId);
			}
		});
	}

	/** 把图片先放进缓存，下次显示时不用再等下载 */
	private static void preloadImage(String url) {
		// Only addresses starting with "http" are fetched. A background given as an "R,G,B" colour
		// is skipped.
		if (!isStringDataNull(url) && url.startsWith("http")) {
			// A null listener only fills the loader's caches, as the options allow, without
			// showing the picture anywhere.
			getImageLoader().loadImage(url, getOptions(R.drawable.start), null);
		}
	}

	/**
	 * 启动时：把上次启动配置里的背景图放进缓存（setBgGround 用）。
	 */
	public static void getPageImage(SplashData splashData, Context context) {
		// Only the background is preloaded, for the next setBgGround call.
		preloadImage(splashData.getBackgroundDefault());
	}

	/**
	 * 取到新的启动配置后：先下载新的开机图和背景图，下次启动直接显示。
	 */
	public static void changeFirstPageImage(SplashData splashData, Context context) {
		// Both pictures of the new configuration are fetched now, so the next start finds them in
		// the cache.
		preloadImage(splashData.getImage());
		preloadImage(splashData.getBackgroundDefault());
	}

	/**
	 * Gives the view the background of the startup style: a picture when it is an address, a
	 * colour when it is "R,G,B"; an empty style keeps the layout's own background.
	 */
	public static void setBgGround(Context context, final View view) {
		String background = fetchSplashData(context).getBackgroundDefault();
		if (isStringDataNull(background)) {
			return;
		}
		// The value is trimmed so that leading spaces do not hide "http" or a colour.
		background = background.trim();
		if (background.startsWith("http")) {
			getImageLoader().loadImage(background, getOptions(R.drawable.start), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
					// The listener only sets a background when a bitmap was actually loaded.
					if (loadedImage != null) {
						view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), loadedImage));
					}
				}
			});
		} else if (background.matches("\\d{1,3}\\s*,\\s*\\d{1,3}\\s*,\\s*\\d{1,3}")) {
			view.setBackgroundColor(BgTool.getColorFromString(background.replace(" ", "")));
		}
	}

	/**
	 * 记下当前天气（天气图标编号），天气页背景随之变化。
	 */
	public static void changeWeatherImage(Weather_Info weatherInfo, Context context) {
		// Only the weather icon code is kept, as an int, for setWeatherBgGround.
		getPrefs(context).edit().putInt(KEY_WEATHER_IMAGE, weatherInfo.getImages1()).commit();
	}

	/**
	 * Weather page background by the weather stored by changeWeatherImage (codes as in
	 * BgTool.getWeatherIdFromWeatherIcon): clear, cloudy, rain, snow, or fog and dust; with no
	 * weather yet, the navigation colour.
	 */
	public static void setWeatherBgGround(Context context, View view) {
		// -1 means no weather stored yet; it matches no range and falls to the navigation colour.
		// For example, code 7 lies in 3 to 12 and gives rgb(70, 98, 127).
		int code = getPrefs(context).getInt(KEY_WEATHER_IMAGE, -1);
		int color;
		if (code == 0) {
			color = Color.rgb(58, 142, 230);
		} else if (code == 1 || code == 99) {
			color = Color.rgb(91, 141, 184);
		} else if ((code >= 3 && code <= 12) || code == 19 || (code >= 21 && code <= 25)) {
			color = Color.rgb(70, 98, 127);
		} else if ((code >= 13 && code <= 17) || (code >= 26 && code <= 28)) {
			color = Color.rgb(127, 163, 196);
		} else if (code == 2 || code == 18 || code == 20 || (code >= 29 && code <= 31) || code == 53) {
			color = Color.rgb(110, 123, 139);
		} else {
			// Codes outside every listed range also get the navigation colour.
			color = BgTool.getTitleBgColor(context);
		}
		view.setBackgroundColor(color);
	}

	/**
	 * 新闻类型图标。isTag 为 true 时是类型角标（图集、视频、活动、投票、调查、专题），false 时是
	 * 图片、视频的小图标；0 表示该类型没有图标。
	 */
	public static int getNewsDrawableId(boolean isTag, int modelid) {
		// A return of 0 means the type has no icon; it is never a real drawable id.
		if (isTag) {
			switch (modelid) {
			case 2:
				return R.drawable.news_tag_pics;
			case 4:
				return R.drawable.news_tag_video;
			case 7:
				return R.drawable.news_tag_action;
			case 8:
				return R.drawable.news_tag_vote;
			case 9:
				return R.drawable.news_tag_survey;
			case 10:
				return R.drawable.news_tag_special;
			default:
				return 0;
			}
		}
		switch (modelid) {
		case 2:
			return R.drawable.news_icon_pics;
		case 4:
			return R.drawable.news_icon_video;
		default:
			return 0;
		}
	}

	/**
	 * 列表条目右下角：专题、活动显示类型标签，其他新闻有评论时显示评论数。
	 */
	public static void showTheNewsType(Activity activity, News news, TextView textgentie, TextView gentieMark) {
		// Special (10) and activity (7) items show only their type tag, so the comment count is
		// skipped for them.
		if (showTypeTag(activity, news.getModelid(), textgentie, gentieMark)) {
			return;
		}
		// A count of 0 hides both views, so reused rows do not keep an old count.
		if (news.getComments() > 0) {
			textgentie.setVisibility(View.VISIBLE);
			// The tag background a reused row may have had is removed before the count is shown.
			textgentie.setBackgroundDrawable(null);
			textgentie.setText(String.valueOf(news.getComments()));
			gentieMark.setVisibility(View.VISIBLE);
			BgTool.setTextBgIconComment(activity, gentieMark, R.string.txicon_comment_btn);
		} else {
			textgentie.setVisibility(View.GONE);
			gentieMark.setVisibility(View.GONE);
		}
	}

	/** 消息列表：专题、活动显示类型标签，其他不显示。 */
	public static void showTheNotificationContentType(Activity activity, NotificationContent content,
			TextView textgentie, TextView gentieMark) {
		if (!showTypeTag(activity, content.getModelid(), textgentie, gentieMark)) {
			textgentie.setVisibility(View.GONE);
			gentieMark.setVisibility(View.GONE);
		}
	}

	private static boolean showTypeTag(Activity activity, int modelid, TextView tag, TextView mark) {
		// modelid 10 gets the special-topic tag and 7 the activity tag; other values return false
		// and leave both views untouched.
		if (modelid == 10) {
			BgTool.setSpecialTagBg(activity, tag);
		} else if (modelid == 7) {
			BgTool.setActivityTagBg(activity, tag);
		} else {
			return false;
		}
		tag.setVisibility(View.VISIBLE);
		// The comment mark is hidden whenever a tag is shown, and true tells the caller the row is
		// done.
		mark.setVisibility(View.GONE);
		return true;
	}

	/** 列表条目：标题一行、摘要两行，超出部分以省略号结尾。 */
	public static void setTextStyle(TextView title, TextView content) {
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		content.setMaxLines(2);
		content.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * 嵌在别的滚动布局里的 ListView 按所有条目的高度定高。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Items are measured at most as wide as the list, so text wraps as it would inside it. The
		// unspecified height lets each item report its full height.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh view for each item to measure.
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// Item heights plus one divider between each pair. Three 100 px items with 2 px dividers
		// give 300 + 2 × 2 = 304. An empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** dp 转为像素 */
	public static float getRawSizeBuild(float dp, Context context) {
		// The screen density gives the factor. At density 2.0, 10 dp is 20 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** 后台开启了畅言评论时准备畅言 SDK */
	public static void initChangYan(SplashData splashData, Context context) {
		// Any non-zero changyan flag counts as on.
		if (isIntBoolean(splashData.getSohu_changyan())) {
			initCy(context, splashData);
		}
	}

	/**
	 * 准备畅言 SDK（应用范围内的单例）；没有配置畅言 appid 时不做任何事。
	 */
	public static void initCy(Context context, SplashData splashData) {
		if (!isStringDataNull(splashData.getSohu_changyan_appid())) {
			// The appid is checked only for being present; the SDK instance is created from the
			// application context.
			CyanSdk.getInstance(context.getApplicationContext());
		}
	}

	/** 是否为侧滑菜单样式的首页（DrabeTroActivity 建好时登记了侧滑菜单） */
	public static boolean isSlideMenu() {
		return DrabeTro.getMySlidingMenu() != null;
	}

	public static String getAppVersionName(Context context) {
		try {
			// A package without a versionName gives "" rather than null.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Compares dotted versions part by part as numbers: "1.2.10" is newer than "1.2.9"; a missing
	 * part counts as 0.
	 * 
	 * @return true when serverVersion is newer than localVersion
	 */
	public static boolean isNeedUpdate(String localVersion, String serverVersion) {
		if (isStringDataNull(serverVersion)) {
			return false;
		}
		// An empty local version has no parts, so every part of it counts as 0.
		String[] local = isStringDataNull(localVersion) ? new String[0] : localVersion.trim().split("\\.");
		String[] server = serverVersion.trim().split("\\.");
		// Parts are compared left to right and the first difference decides. For "1.2.9" against
		// "1.2.10", 9 < 10 gives true. "1.2" against "1.2.0" has no difference and gives false.
		for (int i = 0; i < Math.max(local.length, server.length); i++) {
			int l = i < local.length ? versionPart(local[i]) : 0;
			int s = i < server.length ? versionPart(server[i]) : 0;
			if (l != s) {
				return s > l;
			}
		}
		return false;
	}

	private static int versionPart(String part) {
		// Everything from the first non-digit on is dropped. "10-rc1" reads as 10 and "beta" as 0.
		String digits = part.replaceAll("\\D.*$", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	/**
	 * 设备标识：能读到 IMEI 时用 IMEI，否则用 ANDROID_ID。
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the device id can throw without the phone-state permission. The catch lets
			// the code fall back to ANDROID_ID.
			id = tm.getDeviceId();
		} catch (Exception e) {
			// 没有权限读 IMEI
		}
		if (isStringDataNull(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null; with neither id available the result is "".
		return id == null ? "" : id;
	}

	/** 本应用的进程是否在运行 */
	public static boolean getRunningProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only a process whose name equals the package name counts.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (context.getPackageName().equals(process.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean checkCameraHardware(Context context) {
		// FEATURE_CAMERA_ANY accepts any camera, front or back.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/** 相册返回的 Uri 对应的文件路径 */
	public static String getPath(Uri uri, Activity activity) {
		// A file Uri already holds the path, so the media store is not queried.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			// When there is no cursor or no row, the Uri's own path is returned instead of null.
			return uri.getPath();
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return uri.getPath();
		} finally {
			cursor.close();
		}
	}

	/**
	 * 清除缓存：图片缓存（内存和磁盘）以及应用的 cache、files 目录里的文件。
	 */
	public static void cleanAllCache(Context context) {
		ImageLoader imageLoader = getImageLoader();
		if (imageLoader.isInited()) {
			// The loader's caches are only cleared once it has been configured.
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}
		// The contents of the cache and files folders are removed, but the folders themselves stay
		// for later use.
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getFilesDir());
	}

	private static void deleteChildren(File dir) {
		// A null folder, or one that cannot be listed, is skipped.
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFileDirector(child);
			}
		}
	}

	/**
	 * 删除文件或整个目录
	 * 
	 * @return true when nothing of it is left
	 */
	public static boolean deleteFileDirector(File file) {
		if (file.isDirectory()) {
			// Children go first, because File.delete fails on a folder that is not empty.
			deleteChildren(file);
		}
		// A file that is already gone also counts as deleted. A folder with a child that could not
		// be removed gives false.
		return file.delete() || !file.exists();
	}

	/** 读出文本文件（UTF-8）；读不到时为空串。 */
	public static String readText(String path) {
		if (path == null) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out);
				// The whole file is read into memory before decoding as UTF-8, so it suits only
				// small files such as the package JSON.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Neither stream is closed here. With a ZipInputStream, reading stops at the end of the
	 * current entry.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * Unpacks one column's offline package into outDir and records each article of it in the
	 * offline table, so the detail screens can open it without network; list.json's rows, with
	 * their thumbs under images/, become the column's cached list, which opens them so. The package holds
	 * list.json (the column's list reply), slide.json (its slide reply), content/&lt;contentid&gt;.json
	 * (one detail reply per article) and images/, where a picture of "http://host/a/b.jpg" lies at
	 * images/host/a/b.jpg (the models cut the address after "//").
	 * 
	 * @param offlineDataInfo
	 *            catid, catName and zipPath of the column; copied onto every row
	 */
	public static void Unzip(String zipPath, String outDir, Context context, OfflineDataInfo offlineDataInfo)
			throws IOException {
		File out = new File(outDir);
		out.mkdirs();
		// The separator is appended so that the prefix check below does not accept a sibling
		// folder whose name starts the same way, such as "offline2" next to "offline".
		String outRoot = out.getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(out, entry.getName());
				// Entries whose name would resolve outside outDir, for example through "..", are
				// skipped without being written.
				if (!target.getCanonicalPath().startsWith(outRoot)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Parent folders are made for every file, since a file entry may come before
					// its folder entry or have none.
					target.getParentFile().mkdirs();
					OutputStream fos = new FileOutputStream(target);
					try {
						copy(zip, fos);
					} finally {
						fos.close();
					}
				}
			}
		} finally {
			zip.close();
		}

		// No content folder means no rows are written and list.json is not imported either.
		File[] contents = new File(out, "content").listFiles();
		if (contents == null) {
			return;
		}
		List<OfflineDataInfo> rows = new ArrayList<OfflineDataInfo>();
		OfflineDBHelper offlineDBHelper = new OfflineDBHelper(context);
		try {
			for (File content : contents) {
				// The last extension is stripped, so "123.json" gives "123". Names that are not
				// all digits, such as "readme.txt", are skipped.
				String fileId = content.getName().replaceFirst("\\.[^.]*$", "");
				if (!fileId.matches("\\d+")) {
					continue;
				}
				int contentid = Integer.parseInt(fileId);
				OfflineDataInfo row = new OfflineDataInfo();
				row.setCatid(offlineDataInfo.getCatid());
				row.setCatName(offlineDataInfo.getCatName());
				row.setZipPath(zipPath);
				row.setZipName(new File(zipPath).getName());
				row.setContentid(contentid);
				row.setContentFileId(fileId);
				row.setContentFilePath(content.getAbsolutePath());
				row.setImagePath(new File(out, "images").getAbsolutePath());
				row.setJsonListPath(new File(out, "list.json").getAbsolutePath());
				row.setJsonSlidePath(new File(out, "slide.json").getAbsolutePath());
				// A newer download of the same article replaces the old row.
				if (offlineDBHelper.ExistByContentid(contentid)) {
					offlineDBHelper.Delete(contentid);
				}
				rows.add(row);
			}
			// All rows are inserted in one call after the loop. Close runs even when the insert
			// fails.
			offlineDBHelper.SynchronyData2DB(rows);
		} finally {
			offlineDBHelper.Close();
		}
		// list.json is read only after the rows are stored. A missing or malformed list is logged
		// and leaves those rows in place.
		try {
			JSONArray list = new JSONObject(readText(new File(out, "list.json").getAbsolutePath()))
					.getJSONObject("data").getJSONArray("list");
			List<DrabetroItem> news = new ArrayList<DrabetroItem>();
			for (int i = 0; i < list.length(); i++) {
				news.add(new News(list.getJSONObject(i), new File(out, "images").getAbsolutePath(),
						offlineDataInfo.getCatid(), offlineDataInfo.getCatName()));
			}
			// The column's cached list is replaced only when the package lists at least one item,
			// so an empty list keeps the old one.
			if (news.size() > 0) {
				DbUsingHelp.DeleteAndInsertListNews(context, news, offlineDataInfo.getCatid(),
						offlineDataInfo.getCatName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean checkEmail(String email) {
		return email != null && email.trim().matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	}

	/** 6 到 20 位字母、数字或下划线 */
	public static boolean checkPassword(String password) {
		// No trimming here, so a space anywhere fails. Only ASCII letters, digits and '_' count.
		return password != null && password.matches("^\\w{6,20}$");
	}

	/** 11 位手机号 */
	public static boolean checkPhoneNum(String phone) {
		// After trimming: a 1, then a digit from 3 to 9, then nine more digits, eleven in all.
		return phone != null && phone.trim().matches("^1[3-9]\\d{9}$");
	}

	/** 5 到 11 位、不以 0 开头的 QQ 号 */
	public static boolean isNiceqq(String qq) {
		// "10000" passes with five digits, while "01234" fails on its leading zero.
		return qq != null && qq.trim().matches("^[1-9]\\d{4,10}$");
	}

	/**
	 * 正文里指向本应用内容的链接："&lt;协议&gt;://&lt;contentid&gt;,&lt;modelid&gt;"
	 */
	public static boolean checkProtocol(String url) {
		return url != null && url.matches("^[A-Za-z][A-Za-z0-9+.-]*://\\d+,\\d+/?$");
	}

	public static boolean checkUrl(String url) {
		return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
	}

	/**
	 * 没有协议的地址补上 http://，如 "www.example.com/a" 变为 "http://www.example.com/a"。
	 */
	public static String getFinallyUrl(String url) {
		if (isStringDataNull(url)) {
			return url;
		}
		url = url.trim();
		// Any "://" anywhere counts as having a scheme, so such text is only trimmed.
		return url.contains("://") ? url : "http://" + url;
	}

	/** JavaScript escape() 的逆操作：还原 %XX 与 %uXXXX。 */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			// %uXXXX is tried before %XX, so "%u0041" becomes 'A' and is not read as '%' plus
			// "u0". "%41%u0042" gives "AB", and a malformed "%G1" is copied unchanged.
			if (c == '%' && i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
				sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && isHex(src, i + 1, 2)) {
				sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int start, int length) {
		// Escapes cut off at the end of the text are left as plain characters.
		if (start + length > s.length()) {
			return false;
		}
		for (int i = start; i < start + length; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/** 32 位小写十六进制 MD5 */
	public static String md5(String text) {
		try {
			// The checked exceptions from MessageDigest and getBytes are wrapped, so callers need
			// no try block.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte becomes two hex digits, high nibble first. The & 0xF masks drop the
				// sign extension, so byte -1 gives "ff", not a negative digit.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 播放时长（秒）："mm:ss"，一小时以上为 "h:mm:ss" */
	public static String formatTime(int seconds) {
		// 3725 seconds gives h = 1, m = 2, s = 5, shown as "1:02:05". 125 seconds gives "02:05".
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format("%d:%02d:%02d", h, m, s);
		}
		return String.format("%02d:%02d", m, s);
	}
}
