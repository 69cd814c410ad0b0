/*
 * Builds the app's requests to its content server and turns each JSON reply into model objects,
 * saved paging state or raw JSON. Each request method fills one of two shared static request
 * objects, get or post, with a URL from createUrlBuild plus its own parameters. It then hands the
 * request to run, which adds the common client parameters and maps transport failures to
 * ApiException. Replies carry a boolean "state"; when it is false most methods return null or an
 * empty result. List methods also save paging state through NewslistPublishInfo, DbUsingHelp or
 * Tool. getInstance must run first, because it sets the host, path, context and request objects
 * that the request methods read.
 */
package com.drabetro.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.drabetro.android.DrabeTro;
import com.drabetro.cmsview.DrabeTroBrokeEditText;
import com.drabetro.db.ColumnDBHelper;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.HostNotFindException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.ActionContent;
import com.drabetro.model.ActionContentNew;
import com.drabetro.model.ActionSignUpContent;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.ApiBackPicStatus;
import com.drabetro.model.ApiBackVideoStatus;
import com.drabetro.model.AppsModel;
import com.drabetro.model.Article;
import com.drabetro.model.ArticleLink;
import com.drabetro.model.CityInfo;
import com.drabetro.model.CmsWeibo;
import com.drabetro.model.CmsWeiboCommentData;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Column;
import com.drabetro.model.Comment;
import com.drabetro.model.CommentReportBack;
import com.drabetro.model.FiledsParam;
import com.drabetro.model.GroupPic;
import com.drabetro.model.GroupPicItem;
import com.drabetro.model.LinkToNews;
import com.drabetro.model.LiveNews;
import com.drabetro.model.LiveNewsDetail;
import com.drabetro.model.News;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.SlidePic;
import com.drabetro.model.SlidePicArray;
import com.drabetro.model.SpecialNews;
import com.drabetro.model.SpecialNewsDetail;
import com.drabetro.model.SplashData;
import com.drabetro.model.SurveyContent;
import com.drabetro.model.User;
import com.drabetro.model.VideoNews;
import com.drabetro.model.VideoNewsDetail;
import com.drabetro.model.VoteContent;
import com.drabetro.model.VoteSecode;
import com.drabetro.model.Weather_Info;
import com.drabetro.model.WeiboData;
import com.drabetro.model.cy.CyCommentList;
import com.drabetro.net.DrabeTroGet;
import com.drabetro.net.DrabeTroPost;
import com.drabetro.net.Request;
import com.drabetro.tool.FormFile;
import com.drabetro.tool.FormPost;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.JsonHelper;
import com.drabetro.tool.Tool;
import com.talvonia.utils.Preferences;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.renvonia.tax.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议集合类
 */
public class Api {

	/**
	 * Holds the object made by the latest getInstance call. Every call replaces it, so it is
	 * always the most recent Api, never a cached one.
	 */
	private static Api instance;
	/**
	 * Shared by every instance and every request method. Each method calls setUri and then appends
	 * its parameters, so two requests built on this object at the same time would share one URI
	 * and one parameter set.
	 */
	private static DrabeTroGet get;
	/**
	 * Same sharing rule as get. All form posts use this object, and so do the upload helpers,
	 * which call setUri on it before they post through FormPost.
	 */
	private static DrabeTroPost post;
	/**
	 * Only read and written through getUrl and setUrl.
	 */
	private static String url;
	/**
	 * Used by run and by every catch block to load the localized error texts. getInstance sets it,
	 * so it has to be called before any request can fail.
	 */
	private static Context mContext;
	/**
	 * Default authority and path for the public createUrlBuild. Both are static, so setmHost or
	 * setPath changes the URL of every later request from every instance.
	 */
	private static String mHost = "cms.portal.example";
	private static String path = "mobile/index.php";

	/**
	 * Makes a new Api on every call and stores it as the shared instance. When type is false the
	 * default host and path are restored. When type is true, url[0] becomes the host and url[1]
	 * the path, so url needs at least two entries. Because the constructors reassign the static
	 * host, path, context, get and post, any Api object made earlier also starts using the new
	 * settings. Example: getInstance(ctx, true, {"h", "p"}) makes every later URL use authority h
	 * and path p.
	 */
	public static Api getInstance(Context context, boolean type, String[] url) {
		if (type == false) {
			instance = new Api(context);
		} else {
			instance = new Api(url[0], url[1], context);
		}
		return instance;
	}

	/**
	 * 
	 * @param context
	 */
	private Api(Context context) {
		// Fresh request objects replace the shared ones, and the previous get and post are no
		// longer used by any method.
		setmContext(context);
		setmHost("cms.portal.example");
		setPath("mobile/index.php");
		post = new DrabeTroPost();
		get = new DrabeTroGet();
	}

	/**
	 * 
	 * @param host
	 * @param path
	 * @param context
	 */
	private Api(String host, String path, Context context) {
		// Works like the no-argument constructor, except that the host and path come from the
		// caller. Neither value is checked here.
		setmContext(context);
		setmHost(host);
		setPath(path);
		post = new DrabeTroPost();
		get = new DrabeTroGet();
	}

	/**
	 * Starts every request URL from the shared host and path, then adds app, controller and action
	 * as query parameters. Example with the defaults: ("mobile", "member", "login") gives scheme
	 * https, authority cms.portal.example, path mobile/index.php and the query
	 * app=mobile&controller=member&action=login. The request methods add their own parameters
	 * through get.append or post.append, not on this builder.
	 */
	public static Uri.Builder createUrlBuild(String app, String controller,
			String action) {
		Uri.Builder uri = new Uri.Builder();
		uri.scheme("https");
		uri.authority(mHost);
		uri.appendEncodedPath(path);
		uri.appendQueryParameter("app", app);
		uri.appendQueryParameter("controller", controller);
		uri.appendQueryParameter("action", action);
		return uri;
	}

	/**
	 * Unlike the public overload, this one uses plain http with the fixed default host and path,
	 * so setmHost and setPath have no effect on it. It also sends no app parameter.
	 */
	private static Uri.Builder createUrlBuild(String controller, String action) {
		Uri.Builder uri = new Uri.Builder();
		uri.scheme("http");
		uri.authority("cms.portal.example");
		uri.appendEncodedPath("mobile/index.php");
		uri.appendQueryParameter("controller", controller);
		uri.appendQueryParameter("action", action);
		return uri;
	}

	/**
	 * 运行请求
	 * 
	 * @param req
	 * @return
	 * @throws ApiException
	 * @throws HostNotFindException
	 */
	private static Object run(Request req) throws ApiException,
			HostNotFindException {
		try {
			// The four common parameters are appended to whatever request is passed in, after the
			// parameters the caller has already added.
			req.append("version", "6.0.0");
			req.append("type", "mobile");
			req.append("phonetype", "android");
			int width = DrabeTro.getmDeviceWidth();
			// thumbsize is the device width as text, so a width of 1080 becomes "1080". A width of
			// 0 or less falls back to "480".
			if (width > 0) {
				req.append("thumbsize", width + "");
			} else {
				req.append("thumbsize", "480");
			}

			return req.run();

		} catch (ClientProtocolException e) {
			throw new ApiException(e.getMessage());
		} catch (HostNotFindException e) {
			throw new ApiException(mContext.getString(R.string.host_not_find));
		} catch (IOException e) {
			throw new ApiException(mContext.getString(R.string.net_not_response));
		}
	}

	/**
	 * 请求闪屏
	 * 
	 * @param widthPixels
	 *            屏幕宽度
	 * @param heightPixels
	 *            屏幕高度
	 * @return
	 * @throws ApiException
	 * @throws DataInvalidException
	 */
	public SplashData requestSplashData(int widthPixels, int heightPixels)
			throws ApiException, DataInvalidException {
		// Posts the screen size in pixels, so 1080 by 1920 goes out as "1080" and "1920". Returns
		// a SplashData built from "data" only when state is true. A false state, or a
		// HostNotFindException that is only printed, gives null.
		Uri.Builder uri = Api.createUrlBuild("mobile", "index", "splash");
		post.setUri(uri);
		post.append("system_name", "android");
		post.append("screen_width", String.valueOf(widthPixels));
		post.append("screen_height", String.valueOf(heightPixels));
		JSONObject jsonObject;
		Object obj = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			// Logs the whole raw reply at error level on every call, before state is checked.
			Log.e("__________>", obj.toString());
			// getBoolean throws JSONException when state is missing or is not a boolean or the
			// text "true" or "false". The catch below then reports it as wrong_data_type.
			Boolean state = jsonObject.getBoolean("state");

			// 数据可用
			if (state == true) {
				return new SplashData(jsonObject.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	/**
	 * Fetches the app module list in two stages: the first try parses and stores the reply, and
	 * the second builds the list. Entries whose url is "app:weibo" are left out. Any exception in
	 * the first stage is rethrown as ApiException with the wrong_data_type text, including an
	 * ApiException from run, so network errors also reach the caller with that text.
	 */
	public ArrayList<AppsModel> requestAppModelArray(Activity activity)
			throws ApiException, ListAreEmptyException {
		Uri.Builder uri = Api.createUrlBuild("mobile", "index", "app");
		get.setUri(uri);

		JSONObject jsonObject;
		ArrayList<AppsModel> AppsModelList = new ArrayList<AppsModel>();
		try {
			Object obj = Api.run(get);
			jsonObject = new JSONObject(obj.toString());
			
			// The raw reply goes to Tool.storeAllApp before state is checked, so it is stored even
			// when state is false.
			Tool.storeAllApp(activity, (String)obj);
			
			Boolean state = jsonObject.getBoolean("state");

			// 数据不可用
			if (state == false) {
				// A false state gives null. A reply that fails later while the list is built gives
				// a list that may be empty, not null.
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		// 解析出错时返回已解析的部分
		try {
			JSONArray BigArray = jsonObject.getJSONArray("data");
			int length = BigArray.length();
			// An empty data array raises ListAreEmptyException inside the try. The catch below
			// takes it, so the caller receives the empty list and not the exception.
			if(length == 0 ){
				throw new ListAreEmptyException();
			}
			if (length != 0) {
				for (int i = 0; i < length; i++) {
					AppsModel mAppsModel = new AppsModel(
							BigArray.getJSONObject(i));
					// Example: three entries whose urls are "app:news", "app:weibo" and
					// "app:video" give a list of two. If the third entry then failed to parse, the
					// catch would return just the first one.
					if (!"app:weibo".equals(mAppsModel.getUrl())) {
						AppsModelList.add(mAppsModel);
					}
				}
			}
		} catch (Exception e) {
			return AppsModelList;
		}
		return AppsModelList;
	}

	/**
	 * 请求滚动图片的请求
	 * 
	 * @param catid
	 *            栏目id
	 * @param catName
	 *            栏目名称
	 * @param sorttime
	 *            时间
	 * @return
	 * @throws ApiException
	 */
	public SlidePicArray requestSlidePicArray(int catid, String catName,
			String sorttime) throws ApiException {
		// Asks for the slide pictures of column catid that are newer than sorttime. The whole
		// reply, not just "data", goes to SlidePicArray together with the column id, the column
		// name and the fixed app name "app:news". Returns null when state is false.
		Uri.Builder uri = Api.createUrlBuild("mobile", "content", "slide");
		get.setUri(uri);
		get.append("catid", catid);
		get.append("time", sorttime);
		JSONObject jsonObject;
		Object obj = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			Boolean state = jsonObject.getBoolean("state");

			// 数据可用
			if (state == true) {
				return new SlidePicArray(jsonObject, catid, catName, "app:news");
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	/**
	 * 根据关键词搜索的数据
	 * 
	 * @param activity
	 * @param catid
	 * @param page
	 * @param keyword
	 * @param time
	 * @return
	 * @throws ApiException
	 */
	public List<DrabetroItem> requestSearchNewsList(Activity activity, int catid,
			int page, String keyword, String time) throws ApiException {
		// Search results: each item in data.list becomes a News tagged with catid and the reply's
		// time. Unlike the other list methods, a false state gives an empty list instead of null,
		// and no paging record is saved. The only state kept is the more flag, passed to
		// Preferences.setSearchHasMore, and only when state is true.
		List<DrabetroItem> news = new ArrayList<DrabetroItem>();
		Uri.Builder uri = Api.createUrlBuild("mobile", "content", "index");
		get.setUri(uri);
		get.append("catid", catid);
		get.append("page", page);
		get.append("time", time);
		get.append("keyword", keyword);

		JSONObject jsonObject;
		Object obj = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			Boolean state = jsonObject.getBoolean("state");
			// time is read before state is checked, so a reply without "time" fails as
			// wrong_data_type even when state is false.
			String lastResfreshTime = jsonObject.getString("time");

			if (state == true) {
				// data is read as a string and parsed again. This works for an object value too,
				// because JSONObject.getString converts a nested object to its JSON text.
				JSONObject data = new JSONObject(jsonObject.getString("data"));
				JSONArray jsonArray = new JSONArray(data.getString("list"));
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					news.add(new News(jsonArray.getJSONObject(i), catid,
							lastResfreshTime));
				}
				// more is read only after the whole list is built. A missing more still raises
				// JSONException, so the caller gets an ApiException and not the parsed items.
				boolean more = jsonObject.getBoolean("more");
				Preferences.setSearchHasMore(more);

			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));

		}
		return news;
	}

	/**
	 * Loads one page of column catid and keeps the column's paging record in step with it. The
	 * record comes from Tool.getNewsListPublishInfo for catid and "app:news", is changed here, and
	 * is written back with DbUsingHelp.dealUpDateOrInsert. catname is used only when page 1
	 * replaces the cached list.
	 */
	public List<DrabetroItem> requestNewsListNew(Activity activity, int catid,
			int page, String keyword, String time, String catname)
			throws ApiException {
		Uri.Builder uri = Api.createUrlBuild("mobile", "content", "index");
		get.setUri(uri);
		get.append("catid", catid);
		get.append("page", page);
		get.append("time", time);
		get.append("keyword", keyword);
		JSONObject jsonObject;
		Object obj = null;

		List<DrabetroItem> backdata = new ArrayList<DrabetroItem>();
		NewslistPublishInfo newsListPublishInfo = Tool
				.getNewsListPublishInfo(activity, catid, "app:news");

		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);

			String lastRefreshTime = jsonObject.getString("time");
			boolean mstate = jsonObject.getBoolean("state");

			// Only page 1 resets the refresh time. The more flag is passed to setLastRequestTime
			// as well.
			if (page == 1) {
				newsListPublishInfo.setLastRefreshTime(lastRefreshTime);
				newsListPublishInfo.setLastRequestTime(jsonObject
						.getBoolean("more"));

			}

			if (mstate) {
				JSONObject sonObject = jsonObject.getJSONObject("data");
				JSONArray jarray = sonObject.getJSONArray("list");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new News(jarray.getJSONObject(i), catid,
							lastRefreshTime));
				}
				// Example: a page 3 request that returns 10 items records page 3. One that returns
				// no items records page 2, so the next load-more asks for page 3 again.
				if (backdata.size() > 0) {
					// 保存最新的页数
					newsListPublishInfo.setCurrentPage(page);
					// Page 1 with items replaces the column's cached news in the database through
					// DeleteAndInsertListNews. Later pages leave the cache as it is.
					if (page == 1) {
						// 删除此专栏下全部的新闻列表
						DbUsingHelp.DeleteAndInsertListNews(activity,
								backdata, catid, catname);
					}
				} else {
					newsListPublishInfo.setCurrentPage(page - 1);
				}
				// The more flag from this reply is saved with the page. A reply that lacks it ends
				// in the JSONException branch, and then nothing is written back.
				newsListPublishInfo
						.setMoreNews(jsonObject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, catid,
						newsListPublishInfo, "app:news");
				return backdata;
			} else {
				// A false state returns null and writes nothing back.
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (JSONException e) {
			return null;
		}
		return null;
	}

	/**
	 * Same flow as requestNewsListNew but against the home action. catid is not sent to the
	 * server; it only keys the local paging record and the cached list. Example: catid 5 with page
	 * 1 replaces the items cached for column 5 with the home reply.
	 */
	public List<DrabetroItem> requestHomeNewsListNew(Activity activity,
			int catid, int page, String keyword, String time, String catname)
			throws ApiException {
		Uri.Builder uri = Api.createUrlBuild("mobile", "content", "home");
		get.setUri(uri);
		get.append("page", page);
		get.append("time", time);
		get.append("keyword", keyword);
		JSONObject jsonObject;
		Object obj = null;

		List<DrabetroItem> backdata = new ArrayList<DrabetroItem>();
		NewslistPublishInfo newsListPublishInfo = Tool
				.getNewsListPublishInfo(activity, catid, "app:news");

		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);

			String lastRefreshTime = jsonObject.getString("time");
			boolean mstate = jsonObject.getBoolean("state");

			if (page == 1) {
				newsListPublishInfo.setLastRefreshTime(lastRefreshTime);
				newsListPublishInfo.setLastRequestTime(jsonObject
						.getBoolean("more"));

			}

			if (mstate) {
				JSONObject sonObject = jsonObject.getJSONObject("data");
				JSONArray jarray = sonObject.getJSONArray("list");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new News(jarray.getJSONObject(i), catid,
							lastRefreshTime));
				}
				if (backdata.size() > 0) {
					// 保存最新的页数
					newsListPublishInfo.setCurrentPage(page);
					if (page == 1) {
						// 删除此专栏下全部的新闻列表
						DbUsingHelp.DeleteAndInsertListNews(activity,
								backdata, catid, catname);
					}
				} else {
					newsListPublishInfo.setCurrentPage(page - 1);
				}
				newsListPublishInfo
						.setMoreNews(jsonObject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, catid,
						newsListPublishInfo, "app:news");
				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (JSONException e) {
			return null;
		}
		return null;
	}

	public SlidePicArray requestSlidePic(Activity activity, int catid,
			int page, String keyword, String time, String catname)
			throws ApiException {
		// Only the one column name compared here gets slides. Every other name returns null
		// without making a request.
		if ("头条".equals(catname)) {
			Uri.Builder uri = Api.createUrlBuild("mobile", "content", "home");
			get.setUri(uri);
			get.append("catid", catid);
			get.append("page", page);
			get.append("time", time);
			get.append("keyword", keyword);
			SlidePicArray slidePicArray = new SlidePicArray();
			JSONObject jsonObject;
			Object obj = null;
			try {
				obj = Api.run(get);
				jsonObject = new JSONObject((String) obj);
				boolean mstate = jsonObject.getBoolean("state");
				// The slides come from the "banner" array of the home reply: banner_img becomes
				// the thumbnail, banner_name the title, and link is stored as the description. A
				// malformed reply or a missing banner field ends in the empty JSONException clause
				// and returns null.
				if (mstate) {
					JSONObject sonObject = jsonObject.getJSONObject("data");
					JSONArray jarray = sonObject.getJSONArray("banner");
					slidePicArray.setCatid(catid);
					slidePicArray.setCatName(catname);
					// total is the banner count, so 4 banners give total 4 and four SlidePic
					// entries in the same order.
					slidePicArray.setTotal(jarray.length());
					for (int i = 0; i < jarray.length(); i++) {
						SlidePic sl = new SlidePic();
						JSONObject jsonObject2 = new JSONObject(jarray
								.get(i).toString());
						sl.setThumb(jsonObject2.get("banner_img").toString());
						sl.setTitle(jsonObject2.get("banner_name").toString());
						sl.setDescription(jsonObject2.get("link").toString());
						slidePicArray.getSlidePic().add(sl);
					}
					return slidePicArray;
				} else {
					return null;
				}
			} catch (HostNotFindException e) {
				e.printStackTrace();
			} catch (JSONException e) {
			}
		}
		return null;
	}

	/**
	 * An older list loader that also checks page 1 against the cache. It reads the stored paging
	 * record and the cached news for catid, and parses data as a plain array rather than
	 * data.list. It returns a list in every normal case, never null. The updated record is always
	 * written back with dealUpDateOrInsert.
	 */
	public List<DrabetroItem> requestNewsList(Activity activity, int catid,
			int page, String keyword, String time, boolean isRefresh)
			throws ApiException {
		List<DrabetroItem> news = new ArrayList<DrabetroItem>();
		Uri.Builder uri = Api.createUrlBuild("mobile", "content", "index");
		get.setUri(uri);
		get.append("catid", catid);
		get.append("page", page);
		get.append("time", time);
		get.append("keyword", keyword);

		JSONObject jsonObject;
		Object obj = null;

		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);

			NewslistPublishInfo newsListPublishInfo = new NewslistPublishInfo();
			NewslistPublishInfo localNewslistPublishInfo = DbUsingHelp
					.selectNewslistPublishInfo(activity, catid, "app:news");

			int lastPage = 0;
			boolean lastIsmore = false;

			// 上次的最后一页
			if (Tool.isObjectDataNull(localNewslistPublishInfo)) {
				newsListPublishInfo = new NewslistPublishInfo();
			} else {
				newsListPublishInfo = localNewslistPublishInfo;
				lastIsmore = localNewslistPublishInfo.isMoreNews();
				lastPage = localNewslistPublishInfo.getCurrentPage();
			}

			List<News> localNews = DbUsingHelp.selectNewsList(activity, catid);
			int localNewsSize = localNews.size();
			boolean localNewsIsNull = true;
			boolean isFirstPage = false;

			// localNewsIsNull only tells whether the database holds any news for this column.
			if (Tool.isObjectDataNull(localNews)
					|| localNewsSize <= 0) {
				localNewsIsNull = true;
			} else {
				localNewsIsNull = false;
			}

			// 第一页的时间，
			if (page == 1) {
				isFirstPage = true;
				newsListPublishInfo.setLastRefreshTime(jsonObject
						.getString("time"));
			}

			// state
			Boolean state = jsonObject.getBoolean("state");
			// Every News in this reply gets the same refresh time, which is the reply's "time".
			String lastResfreshTime = jsonObject.getString("time");

			if (state == true) {
				JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					news.add(new News(jsonArray.getJSONObject(i), catid,
							lastResfreshTime));
				}
			}
			int newsSize = news.size();
			if (newsSize > 0) {
				// On a pull-to-refresh of page 1 with a non-empty cache, the first new item's
				// refresh time (the reply's time) is compared with the first cached item's.
				// Example: cached "t1" and reply "t1" means nothing changed, so the list is
				// cleared, the caller gets an empty list, and the stored page and more flag are
				// kept. Any other time records page 1 and the new more flag.
				if (!localNewsIsNull && isFirstPage && isRefresh) {
					News newsTmp = (News) news.get(0);
					if (newsTmp.getLastRefreshTime().equals(
							localNews.get(0).getLastRefreshTime())) {
						newsListPublishInfo.setCurrentPage(lastPage);
						newsListPublishInfo.setMoreNews(lastIsmore);
						news.clear();
					} else {
						newsListPublishInfo.setCurrentPage(page);
						// 保存最后一个返回的最新的more
						newsListPublishInfo.setMoreNews(jsonObject
								.getBoolean("more"));
					}
				} else {
					newsListPublishInfo.setCurrentPage(page);
					// 保存最后一个返回的最新的more
					newsListPublishInfo
							.setMoreNews(jsonObject.getBoolean("more"));
				}
			} else {
				// With no items the stored page steps back by one, so an empty page 4 records page
				// 3.
				newsListPublishInfo.setCurrentPage(page - 1);
				// 保存最后一个返回的最新的more
				newsListPublishInfo.setMoreNews(jsonObject.getBoolean("more"));
			}
			DbUsingHelp.dealUpDateOrInsert(activity, catid, newsListPublishInfo,
					"app:news");
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));

		}
		return news;
	}

	
	
	/**
	 * 请求栏目
	 * @param context
	 * @throws ApiException
	 */
	public void requestLanMuSort(Context context) throws ApiException {

		// Brings the column lists stored by ColumnDBHelper into line with the server, one menu key
		// from Config.MENU at a time. Keys that are missing from data or hold empty text are
		// skipped. Nothing is returned; the database holds the result.
		List<Column> netColumn = new ArrayList<Column>();
		Uri.Builder uri = Api.createUrlBuild("mobile", "content", "category");
		post.setUri(uri);
		Object obj = null;
		try {
			obj = Api.run(post);
			JSONObject jsonObject = new JSONObject((String) obj);
			Boolean state = jsonObject.getBoolean("state");
			if (state) {
				if (jsonObject.has("data")
						&& !Tool.isObjectDataNull(jsonObject
								.getJSONObject("data"))) {
					jsonObject = jsonObject.getJSONObject("data");
					for (String mMu : Config.MENU) {

						if (jsonObject.has(mMu)
								&& !Tool.isStringDataNull(jsonObject
										.getString(mMu))) {
							String string = jsonObject.getString(mMu);
							JSONArray jsonArray = new JSONArray(string);

							// netColumn is reused for every menu key, so it is cleared before each
							// key's columns are added. Each Column gets its array index as its
							// order and the key it belongs to.
							netColumn.clear();
							// 加入网络column
							for (int i = 0, length = jsonArray.length(); i < length; i++) {
								netColumn.add(new Column(jsonArray
										.getJSONObject(i), i, mMu));
							}
							if (!Tool.isObjectDataNull(netColumn)
									&& netColumn.size() != 0) {
								ColumnDBHelper cmh = new ColumnDBHelper(context);
								List<Column> localColumn;
								localColumn = cmh.GetColumnListByPage(
										"localsort asc", mMu);
								// 本地是否为空
								int localColumnSize = localColumn.size();
								int netColumnSize = netColumn.size();
								boolean isCategoryVersionSame = false;
								// An empty local list for this key is filled with the server list
								// as it stands.
								if (localColumnSize < 1) {
									cmh.SynchronyData2DB(netColumn);
									cmh.Close();
								} else {
									// The first helper is closed before the comparison, because
									// the merged result is written through a new helper opened
									// further down.
									cmh.Close();
									if (!isCategoryVersionSame) {
										List<Integer> localColumnCatidList = new ArrayList<Integer>();
										for (int i = 0; i < localColumnSize; i++) {
											localColumnCatidList.add(localColumn
													.get(i).getCatid());
										}
										List<Integer> netColumnCatidList = new ArrayList<Integer>();
										for (int i = 0; i < netColumnSize; i++) {
											netColumnCatidList.add(netColumn.get(i).getCatid());
										}
										// 网络有，本地没的
										List<Integer> inNetNotInLocalList = new ArrayList<Integer>();
										// 网络有本地也有的
										List<Integer> inLocalNotInNetList = new ArrayList<Integer>();
										int netColumnCatidListSize = netColumnCatidList
												.size();
										// Collects the ids that only the server has, in server
										// order.
										for (int i = 0; i < netColumnCatidListSize; i++) {
											if (!localColumnCatidList
													.contains(netColumnCatidList
															.get(i))) {
												inNetNotInLocalList
														.add(netColumnCatidList
																.get(i));
											}
										}
										int localColumnCatidListSize = localColumnCatidList
												.size();
										// inLocalNotInNetList receives each local id that the
										// server also has, kept in local order.
										for (int i = 0; i < localColumnCatidListSize; i++) {
											if (netColumnCatidList
													.contains(localColumnCatidList
															.get(i))) {
												inLocalNotInNetList
														.add(localColumnCatidList
																.get(i));
											}
										}
										// 网络有本地也有的
										List<Column> FinalList = new ArrayList<Column>();
										int inLocalNotInNetListSize = inLocalNotInNetList
												.size();
										// The merged list starts with the shared columns in their
										// local order. Each keeps its local object and settings
										// but takes the server's name and icon.
										for (int i = 0; i < inLocalNotInNetListSize; i++) {
											int catId = inLocalNotInNetList
													.get(i);
											for (int j = 0; j < localColumnSize; j++) {
												if (catId == localColumn.get(j)
														.getCatid()) {
													if (netColumnCatidList.contains(catId)) {
														for (int k = 0; k < netColumnSize; k++) {
															if (catId == netColumn.get(k).getCatid()) {
																Column mColumn = localColumn.get(j);
																mColumn.setCatname(netColumn.get(k).getCatname());
																mColumn.setIco(netColumn.get(k).getIco());
																FinalList.add(mColumn);
															}
														}
													} else {
														FinalList.add(localColumn.get(j));
													}
												}
											}
										}
										// 网络有，本地没有的
										int inNetNotInLocalListSize = inNetNotInLocalList
												.size();
										// Server-only columns are then appended in server order.
										// Example: local ids [3, 1, 2] and server ids [1, 2, 5]
										// give [1, 2, 5]. Column 3 is dropped, 1 and 2 keep their
										// local data with server names, and 5 is new.
										for (int i = 0; i < inNetNotInLocalListSize; i++) {
											int catId = inNetNotInLocalList
													.get(i);
											for (int j = 0; j < netColumnSize; j++) {
												if (catId == netColumn.get(j)
														.getCatid()) {
													FinalList.add(netColumn
															.get(j));
												}
											}
										}
										if (FinalList.size() > 0) {
											ColumnDBHelper cmh1 = new ColumnDBHelper(
													context);
											// The key's rows are deleted first, and the merged
											// list is written only when the delete reports
											// success. A failed delete leaves the old rows in
											// place.
											boolean isDeleted = cmh1
													.DeleteAll(mMu);
											if (isDeleted) {
												cmh1.SynchronyData2DB(FinalList);
											}
											cmh1.Close();
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
	}

	/**
	 * 注册接口
	 * 
	 * @param username
	 *            用户名
	 * @param email
	 *            邮箱
	 * @param password
	 *            密码，发送前做md5
	 * @return
	 * @throws ApiException
	 */
	public JSONObject requestToRegister(String username, String email,
			String password) throws ApiException {
		// Registration returns the server's raw JSON, so the caller reads state and message
		// itself. The password is posted as Tool.md5 of the input. If a HostNotFindException is
		// only printed, the result stays null.
		JSONObject jsonObject = null;
		Uri.Builder uri = Api.createUrlBuild("mobile", "member", "register");
		post.setUri(uri);
		post.append("username", username);
		post.append("email", email);
		post.append("password", Tool.md5(password));
		Object obj = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return jsonObject;
	}

	/**
	 * 第三方账号注册
	 * 
	 * @param username
	 *            openid
	 * @param birthday
	 *            用户生日
	 * @param nickname
	 *            用户授权后在第三方网站的昵称
	 * @param sex
	 *            f / m 女/男，unknown 未设置
	 * @param avatar
	 *            头像
	 * @return
	 * @throws ApiException
	 */
	public JSONObject requestToRegisterThird(String username, String birthday,
			String nickname, String sex, String avatar) throws ApiException {
		// Third-party sign-up. The nickname is posted under "name", and no value is hashed because
		// no password is sent. Like the other account calls, it returns the raw reply or null.
		JSONObject jsonObject = null;
		Uri.Builder uri = Api.createUrlBuild("mobile", "member", "thirdparty");
		post.setUri(uri);
		post.append("username", username);
		post.append("birthday ", birthday);
		post.append("name", nickname);
		post.append("sex", sex);
		post.append("avatar", avatar);
		Object obj = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return jsonObject;
	}

	/**
	 * 注册接口
	 * 
	 * @param mobileuserkey
	 * @param username
	 *            用户名
	 * @param email
	 *            邮箱
	 * @param password
	 *            密码，发送前做md5
	 * @param reg_mobile_code
	 *            短信验证码
	 * @param mobilenumber
	 *            手机号码
	 * @return
	 * @throws ApiException
	 */
	public JSONObject requestToRegisterWithCode(String mobileuserkey,
			String username, String email, String password,
			String reg_mobile_code, String mobilenumber) throws ApiException {
		// Registration with an SMS code. The phone number goes out as "mobile" here but as
		// "mobilenumber" in requestToBind. String.valueOf on a null code sends the text "null".
		JSONObject jsonObject = null;
		Uri.Builder uri = Api.createUrlBuild("mobile", "member", "register");
		post.setUri(uri);
		post.append("username", username);
		post.append("email", email);
		post.append("password", Tool.md5(password));
		post.append("reg_mobile_code", String.valueOf(reg_mobile_code));
		post.append("mobileuserkey", mobileuserkey);
		post.append("mobile", mobilenumber);
		Object obj = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return jsonObject;
	}

	/**
	 * 请求登陆接口
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码，发送前做md5
	 * @return
	 * @throws ApiException
	 */
	public JSONObject requestToLogin(String username, String password)
			throws ApiException {
		// Login. As in registration, the password is hashed with Tool.md5 before it is posted, and
		// the raw reply is returned.
		JSONObject jsonObject = null;

		Uri.Builder uri = Api.createUrlBuild("mobile", "member", "login");
		post.setUri(uri);
		post.append("username", username);
		post.append("password", Tool.md5(password));
		Object obj = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return jsonObject;
	}

	/**
	 * 绑定手机号
	 * 
	 * @param userauth
	 *            防伪验证码
	 * @param mobileuserkey
	 * @param reg_mobile_code
	 * @param mobilenumber
	 * @return
	 * @throws ApiException
	 */
	public JSONObject requestToBind(String userauth, String mobileuserkey,
			String reg_mobile_code, String mobilenumber) throws ApiException {
		// Binds a phone number to the user identified by userauth. A null code is posted as the
		// text "null".
		JSONObject jsonObject = null;
		Uri.Builder uri = Api.createUrlBuild("mobile", "member", "bindmobile");
		post.setUri(uri);
		post.append("userauth", userauth);
		post.append("reg_mobile_code", String.valueOf(reg_mobile_code));
		post.append("mobileuserkey", mobileuserkey);
		post.append("mobilenumber", mobilenumber);
		Object obj = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return jsonObject;
	}

	public ApiBackDataStatus requestToChangePassword(String username,
			String email) throws ApiException {
		// Starts password recovery for the given username and email. The whole reply is wrapped in
		// ApiBackDataStatus, and a DataInvalidException from it is reported as wrong_data_type.
		Uri.Builder uri = Api
				.createUrlBuild("mobile", "member", "getpassword");
		post.setUri(uri);
		post.append("username", username);
		post.append("email", email);
		Object obj = null;
		ApiBackDataStatus status = null;
		JSONObject jsonObject;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			status = new ApiBackDataStatus(jsonObject);
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return status;
	}

	/**
	 * 请求改变用户信息
	 * 更新用户的信息post参数：userauth 、usertruename、usersex、userbirthday、
	 * userphone、userqq、useraddress
	 * 
	 * @return
	 * @throws ApiException
	 */
	public JSONObject requestToChangeUserInfo(Activity activity,
			String user_name_tx, String userauth, String user_sex_tx,
			String user_birthday_tx, String user_phone_tx, String user_qq_tx,
			String user_addrass_tx) throws ApiException {
		JSONObject jsonObject = null;
		Uri.Builder uri = Api.createUrlBuild("mobile", "member", "update");
		post.setUri(uri);
		// Each argument is posted under its server key; for example, user_addrass_tx becomes
		// useraddress and user_name_tx becomes usertruename.
		post.append("userauth", userauth);
		post.append("usertruename", user_name_tx);
		post.append("usersex", user_sex_tx);
		post.append("userbirthday", user_birthday_tx);
		post.append("userphone", user_phone_tx);
		post.append("userqq", user_qq_tx);
		post.append("useraddress", user_addrass_tx);

		Object obj = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return jsonObject;
	}

	/**
	 * 注册的时候需要对数据进行验证
	 * 
	 * @param username
	 * @param phone
	 * @return
	 * @throws ApiException
	 */
	public JSONObject requestToSendMessage(String username, String phone)
			throws ApiException {
		JSONObject jsonObject = null;
		Uri.Builder uri = Api.createUrlBuild("mobile", "member", "sendmessage");
		post.setUri(uri);
		// The username is posted as mobileuserkey, the same key that the code-based register and
		// bind calls send.
		post.append("mobileuserkey", username);
		post.append("mobilenumber", phone);
		Object obj = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return jsonObject;
	}

	/**
	 * 请求反馈
	 * 
	 * @param userauth
	 * @param content
	 * @param email
	 * @param picNumber
	 * @return ApiBackDataStatus
	 * @throws ApiException
	 */
	public ApiBackDataStatus requestToFeedBack(String userauth,
			String content, String email, String picNumber)
			throws ApiException {
		Uri.Builder uri = Api.createUrlBuild("mobile", "index", "feedback");
		post.setUri(uri);
		// userauth and picNumber are not sent; the account comes from
		// Preferences.getUserInfo().accountId. system_version joins "Android" and the release with
		// no space, so release "11" gives "Android11".
		post.append("accountId", Preferences.getUserInfo().accountId);
		post.append("content", content);
		post.append("email", email);
		post.append("app_version", Tool.getAppVersionName(mContext));
		post.append("system_version", "Android" + Build.VERSION.RELEASE);
		Object obj = null;
		ApiBackDataStatus status = null;
		JSONObject jsonObject;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			status = new ApiBackDataStatus(jsonObject);
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return status;
	}

	/**
	 * 反馈意见上传图片
	 * 
	 * @param file
	 * @throws ApiException
	 * @throws VerifyErrorException
	 * @throws UpdateException
	 */
	public ApiBackDataStatus requestToFeedBackWithImage(String userauth,
			String content, String email, String picNumber, File file)
			throws ApiException, VerifyErrorException, UpdateException {
		// The picture is scaled by ImageUtil.outputScaleBitmap, saved under a fixed file name on
		// the storage path, and that copy is uploaded. Every call writes to the same file name.
		File file1 = new File(ImageUtil.getSDPath() + "zxc" + ".jpg");
		Bitmap bitmap = ImageUtil.outputScaleBitmap(file);
		ApiBackPicStatus apiBackPicStatus = uploadPic(ImageUtil.SavePicture(file1, bitmap));
		// Feedback is posted only when uploadPic returned a status. A null status returns null
		// without posting anything. Upload failures have already left as UpdateException from
		// uploadPic before this point.
		if (!"".equals(apiBackPicStatus) && apiBackPicStatus != null) {
			Uri.Builder uri = Api.createUrlBuild("mobile", "index", "feedback");
			post.setUri(uri);
			post.append("accountId", Preferences.getUserInfo().accountId);
			post.append("content", content);
			post.append("email", email);
			// The attachment is referred to by the aid that the upload returned.
			post.append("pic", apiBackPicStatus.getAid());
			post.append("app_version", Tool.getAppVersionName(mContext));
			post.append("system_version", "Android" + Build.VERSION.RELEASE);
			Object obj = null;
			JSONObject jsonObject;
			ApiBackDataStatus status = null;
			try {
				obj = Api.run(post);
				jsonObject = new JSONObject((String) obj);
				status = new ApiBackDataStatus(jsonObject);
			} catch (HostNotFindException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				throw new ApiException(
						mContext.getString(R.string.wrong_data_type));
			} catch (DataInvalidException e) {
				throw new ApiException(
						mContext.getString(R.string.wrong_data_type));
			}
			return status;
		} else {
			return null;
		}

	}

	/**
	 * 提交曝料
	 * 
	 * @return ApiBackDataStatus
	 * @throws ApiException
	 */
	public ApiBackDataStatus requestToBaoliao(String title, String content,
			String baoliaoName, String baoliaoPhone, String baoliaoEmail)
			throws ApiException, VerifyErrorException, UpdateException//处理曝料
	{
		// Text-only tip-off. Name, email and phone are posted under their short keys, and the
		// whole reply becomes an ApiBackDataStatus.
		Uri.Builder uri = Api.createUrlBuild("mobile", "baoliao", "baoliao");
		post.setUri(uri);
		post.append("content", content);
		post.append("title", title);
		post.append("name", baoliaoName);
		post.append("email", baoliaoEmail);
		post.append("phone", baoliaoPhone);
		Object obj = null;
		JSONObject jsonObject;
		ApiBackDataStatus status = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			status = new ApiBackDataStatus(jsonObject);
		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return status;
	}

	/**
	 * 提交带图片和视频的曝料
	 * 
	 * @return ApiBackDataStatus
	 * @throws ApiException
	 */
	public ApiBackDataStatus requestToBaoliaoWithImageAndVideo(String title,
			String content, String baoliaoName, String baoliaoPhone,
			String baoliaoEmail, List<File> files, String backVideoId)
			throws ApiException, VerifyErrorException, UpdateException {
		// Uploads all files first and joins the returned aids with commas, so [12, 15, 20] becomes
		// "12,15,20". Any exception during the upload, UpdateException included, sets the builder
		// to null. The tip-off is then still sent, with an empty image field.
		StringBuilder objString = new StringBuilder();
		try {
			List<Integer> backAids = uploadPicList(files);
			int backAidsSize = backAids.size();
			for (int i = 0; i < backAidsSize; i++) {
				if (i == backAidsSize - 1) {
					objString.append(backAids.get(i));
				} else {
					objString.append(backAids.get(i) + ",");
				}
			}
		} catch (Exception e) {
			objString = null;
		}
		Uri.Builder uri = Api.createUrlBuild("mobile", "baoliao", "baoliao");
		post.setUri(uri);

		// A video id that Tool.isStringDataNull reports as empty is sent as an empty value rather
		// than left out. The image field below follows the same rule.
		if (!Tool.isStringDataNull(backVideoId)) {
			post.append("video", backVideoId);
		} else {
			post.append("video", "");
		}
		// 曝料图片
		if (objString != null && !Tool.isStringDataNull(objString.toString())) {
			post.append("image", objString.toString());
		} else {
			post.append("image", "");
		}
		post.append("content", content);
		post.append("title", title);
		post.append("name", baoliaoName);
		post.append("email", baoliaoEmail);
		post.append("phone", baoliaoPhone);
		Object obj = null;
		JSONObject jsonObject;
		ApiBackDataStatus status = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			status = new ApiBackDataStatus(jsonObject);
		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return status;
	}

	/**
	 * 提交带图片、视频、位置和自定义字段的曝料
	 * 
	 * @return ApiBackDataStatus
	 * @throws ApiException
	 */
	public ApiBackDataStatus requestToBaoliaoWithImageAndVideo(String title,
			String content, String location,
			List<DrabeTroBrokeEditText> drabeTroBrokeEditTexts, List<File> files,
			String backVideoId) throws ApiException, VerifyErrorException,
			UpdateException {
		// Same upload and joining as the overload above. This one sends location and the custom
		// form fields instead of name, phone and email.
		StringBuilder objString = new StringBuilder();
		try {
			List<Integer> backAids = uploadPicList(files);
			int backAidsSize = backAids.size();
			for (int i = 0; i < backAidsSize; i++) {
				if (i == backAidsSize - 1) {
					objString.append(backAids.get(i));
				} else {
					objString.append(backAids.get(i) + ",");
				}
			}
		} catch (Exception e) {
			objString = null;
		}
		Uri.Builder uri = Api.createUrlBuild("mobile", "baoliao", "baoliao");
		post.setUri(uri);

		if (!Tool.isStringDataNull(backVideoId)) {
			post.append("video", backVideoId);
		} else {
			post.append("video", "");
		}
		// 曝料图片
		if (objString != null && !Tool.isStringDataNull(objString.toString())) {
			post.append("image", objString.toString());
		} else {
			post.append("image", "");
		}
		post.append("content", content);
		post.append("title", title);
		post.append("location", location);
		// Each custom field is posted under its own param name with its current value. A null or
		// empty list adds nothing.
		if (!Tool.isObjectDataNull(drabeTroBrokeEditTexts)
				&& drabeTroBrokeEditTexts.size() != 0) {
			for (DrabeTroBrokeEditText mDrabeTroBrokeEditText : drabeTroBrokeEditTexts) {
				post.append(mDrabeTroBrokeEditText.getParam(),
						mDrabeTroBrokeEditText.getValue());
			}
		}
		Object obj = null;
		JSONObject jsonObject;
		ApiBackDataStatus status = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			status = new ApiBackDataStatus(jsonObject);
		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return status;
	}

	/**
	 * 提交带图片和自定义字段的曝料
	 * 
	 * @return ApiBackDataStatus
	 * @throws ApiException
	 */
	public ApiBackDataStatus requestToBaoliaoWithImages(String title,
			String content, List<DrabeTroBrokeEditText> drabeTroBrokeEditTexts,
			List<File> files) throws ApiException, VerifyErrorException,
			UpdateException {
		// Image-only variant with custom form fields; no video field is sent at all.
		StringBuilder objString = new StringBuilder();
		try {
			List<Integer> backAids = uploadPicList(files);
			int backAidsSize = backAids.size();
			for (int i = 0; i < backAidsSize; i++) {
				if (i == backAidsSize - 1) {
					objString.append(backAids.get(i));
				} else {
					objString.append(backAids.get(i) + ",");
				}
			}
		} catch (Exception e) {
			objString = null;
		}
		Uri.Builder uri = Api.createUrlBuild("mobile", "baoliao", "baoliao");
		post.setUri(uri);

		// 曝料图片
		if (objString != null && !Tool.isStringDataNull(objString.toString())) {
			post.append("image", objString.toString());
		} else {
			post.append("image", "");
		}
		post.append("content", content);
		post.append("title", title);

		if (!Tool.isObjectDataNull(drabeTroBrokeEditTexts)
				&& drabeTroBrokeEditTexts.size() != 0) {
			for (DrabeTroBrokeEditText mDrabeTroBrokeEditText : drabeTroBrokeEditTexts) {
				post.append(mDrabeTroBrokeEditText.getParam(),
						mDrabeTroBrokeEditText.getValue());
			}
		}
		Object obj = null;
		JSONObject jsonObject;
		ApiBackDataStatus status = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			status = new ApiBackDataStatus(jsonObject);
		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return status;
	}

	/**
	 * 提交带图片的曝料
	 * 
	 * @return ApiBackDataStatus
	 * @throws ApiException
	 */
	public ApiBackDataStatus requestToBaoliaoWithImages(String title,
			String content, String baoliaoName, String baoliaoPhone,
			String baoliaoEmail, List<File> files) throws ApiException,
			VerifyErrorException, UpdateException {
		// Image-only variant with the fixed contact fields. As above, failed uploads leave the
		// image field empty and do not stop the post.
		StringBuilder objString = new StringBuilder();
		try {
			List<Integer> backAids = uploadPicList(files);
			int backAidsSize = backAids.size();
			for (int i = 0; i < backAidsSize; i++) {
				if (i == backAidsSize - 1) {
					objString.append(backAids.get(i));
				} else {
					objString.append(backAids.get(i) + ",");
				}
			}
		} catch (Exception e) {
			objString = null;
		}
		Uri.Builder uri = Api.createUrlBuild("mobile", "baoliao", "baoliao");
		post.setUri(uri);

		// 曝料图片
		if (objString != null && !Tool.isStringDataNull(objString.toString())) {
			post.append("image", objString.toString());
		} else {
			post.append("image", "");
		}
		post.append("content", content);
		post.append("title", title);
		post.append("name", baoliaoName);
		post.append("email", baoliaoEmail);
		post.append("phone", baoliaoPhone);
		Object obj = null;
		JSONObject jsonObject;
		ApiBackDataStatus status = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			status = new ApiBackDataStatus(jsonObject);
		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return status;
	}

	/**
	 * 请求文章详情的接口
	 * 
	 * @param newsId
	 * @return
	 * @throws ApiException
	 * @throws VerifyErrorException
	 * @throws UpdateException
	 */
	public Article requestArticalContent(int newsId) throws ApiException,
			VerifyErrorException, UpdateException {
		// Article detail: returns an Article built from data when state is true, otherwise null.
		Uri.Builder uri = Api.createUrlBuild("mobile", "article", "content");
		get.setUri(uri);
		get.append("contentid", newsId);
		Object obj = null;
		JSONObject jsonObject;
		Article article = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			boolean state = jsonObject.getBoolean("state");
			if (state) {
				article = new Article(jsonObject.getJSONObject("data"));
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return article;
	}

	/**
	 * 实况新闻
	 * 
	 * @param contentid
	 * @return
	 * @throws ApiException
	 * @throws VerifyErrorException
	 * @throws UpdateException
	 */
	public ArticleLink requestArticleLinksContent(int contentid)
			throws ApiException, VerifyErrorException, UpdateException {
		// Same detail pattern for the eventlive controller, giving an ArticleLink.
		Uri.Builder uri = Api.createUrlBuild("mobile", "eventlive", "content");
		get.setUri(uri);
		get.append("contentid", contentid);
		Object obj = null;
		JSONObject jsonObject;
		ArticleLink article = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			boolean state = jsonObject.getBoolean("state");
			if (state) {
				article = new ArticleLink(jsonObject.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return article;
	}

	/**
	 * 链接的详情
	 * 
	 * @param contentid
	 * @return
	 * @throws ApiException
	 * @throws VerifyErrorException
	 * @throws UpdateException
	 */
	public LinkToNews requestLinkToNewsContent(int contentid)
			throws ApiException, VerifyErrorException, UpdateException {
		// Same detail pattern for the link controller, giving a LinkToNews.
		Uri.Builder uri = Api.createUrlBuild("mobile", "link", "content");
		get.setUri(uri);
		get.append("contentid", contentid);
		Object obj = null;
		JSONObject jsonObject;
		LinkToNews article = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			boolean state = jsonObject.getBoolean("state");
			if (state) {
				article = new LinkToNews(jsonObject.getJSONObject("data"));
			}

		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return article;
	}

	/**
	 * 组图的列表页面
	 * 
	 * @param activity
	 * @param page
	 * @param time
	 * @param classifyid
	 * @return
	 * @throws ApiException
	 * @throws VerifyErrorException
	 * @throws UpdateException
	 */
	public List<DrabetroItem> requestGroupPicsSecond(Activity activity, int page,
			String time, int classifyid) throws ApiException,
			VerifyErrorException, UpdateException {
		// Picture list whose paging record lives in the database under classifyid and
		// "app:picture". A classifyid of -1 is not sent but still keys the record. Each GroupPic
		// gets the reply time and classifyid. The page step-back rule matches the news lists, so
		// an empty page 2 records page 1.
		Uri.Builder uri = Api.createUrlBuild("mobile", "picture", "index");
		get.setUri(uri);
		get.append("page", page);
		get.append("time", time);
		if(classifyid != -1){
			get.append("classifyid", classifyid);
		}

		List<DrabetroItem> backdata = new ArrayList<DrabetroItem>();
		NewslistPublishInfo newsListPublishInfo = Tool.getNewsListPublishInfo(
				activity, classifyid, "app:picture");
		JSONObject jsonObject;
		Object obj = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			String lastRefreshTime = jsonObject.getString("time");
			boolean mstate = jsonObject.getBoolean("state");
			if (page == 1) {
				newsListPublishInfo.setLastRefreshTime(lastRefreshTime);
				newsListPublishInfo.setLastRequestTime(jsonObject
						.getBoolean("more"));
			}
			if (mstate) {
				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new GroupPic(jarray.getJSONObject(i),
							lastRefreshTime, classifyid));
				}
				if (backdata.size() > 0) {
					newsListPublishInfo.setCurrentPage(page);
				} else {
					newsListPublishInfo.setCurrentPage(page - 1);
				}
				newsListPublishInfo
						.setMoreNews(jsonObject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, classifyid,
						newsListPublishInfo, "app:picture");
				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	/**
	 * 组图的列表页面
	 * 
	 * @param activity
	 * @param page
	 * @param time
	 * @param classifyid
	 * @return
	 * @throws ApiException
	 * @throws VerifyErrorException
	 * @throws UpdateException
	 */
	public List<GroupPic> requestGroupPics(Activity activity, int page,
			String time, int classifyid) throws ApiException,
			VerifyErrorException, UpdateException {
		// Variant that keeps paging state in Tool storage instead of the database. Page 1 with
		// state true saves the raw reply under "first_page_group_info" plus classifyid. Later
		// pages take the refresh time saved by an earlier call. Example: classifyid 7 uses the
		// keys "first_page_group_info7" and "last_request_group_pic_time7".
		Uri.Builder uri = Api.createUrlBuild("mobile", "picture", "index");
		get.setUri(uri);
		get.append("page", page);
		get.append("time", time);
		if(classifyid != -1){
			get.append("classifyid", classifyid);
		}

		List<GroupPic> backdata = new ArrayList<GroupPic>();
		NewslistPublishInfo newsListPublishInfo = Tool.getNewsListPublishInfo(
				activity, classifyid, "app:picture");
		JSONObject jsonObject;
		Object obj = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			String lastRefreshTime = jsonObject.getString("time");
			if (page == 1) {
				newsListPublishInfo.setLastRefreshTime(lastRefreshTime);

				if (jsonObject.getBoolean("state")) {
					// 缓存第一页的组图数据
					Tool.storeVideoAndGroupInfo(activity, (String) obj,
							"first_page_group_info" + classifyid);
				}
			} else {
				// Reads what storeLastRequestTime wrote during an earlier call for this
				// classifyid, so later pages keep the refresh time of page 1.
				newsListPublishInfo.setLastRefreshTime(Tool.fetchLastRequestTime(activity, "last_request_group_pic_time" + classifyid).getLastRefreshTime());
			}
			if (jsonObject.getBoolean("state")) {
				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new GroupPic(jarray.getJSONObject(i),
							lastRefreshTime));
				}
				if (backdata.size() > 0) {
					newsListPublishInfo.setCurrentPage(page);
				} else {
					newsListPublishInfo.setCurrentPage(page - 1);
				}
				newsListPublishInfo
						.setMoreNews(jsonObject.getBoolean("more"));
				// Saved even when the page is empty, so the stored page steps back here as it does
				// in the other lists.
				Tool.storeLastRequestTime(activity, newsListPublishInfo, "last_request_group_pic_time" + classifyid);
				
				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}
	/**
	 * 组图的列表页面
	 * 
	 * @param activity
	 * @param page
	 * @param time
	 * @return
	 * @throws ApiException
	 * @throws VerifyErrorException
	 * @throws UpdateException
	 */
	public List<GroupPic> requestGroupPics(Activity activity, int page,
			String time) throws ApiException,
			VerifyErrorException, UpdateException {
		// Same as the overload above without a classification. Nothing extra is sent, and the
		// storage keys carry no suffix. The record starts empty on each call instead of being read
		// back.
		Uri.Builder uri = Api.createUrlBuild("mobile", "picture", "index");
		get.setUri(uri);
		get.append("page", page);
		get.append("time", time);

		List<GroupPic> backdata = new ArrayList<GroupPic>();
		NewslistPublishInfo newsListPublishInfo = new NewslistPublishInfo();
		JSONObject jsonObject;
		Object obj = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			String lastRefreshTime = jsonObject.getString("time");
			if (page == 1) {
				newsListPublishInfo.setLastRefreshTime(lastRefreshTime);

				if (jsonObject.getBoolean("state")) {
					// 缓存第一页的组图数据
					Tool.storeVideoAndGroupInfo(activity, (String) obj,
							"first_page_group_info");
				}
			} else {
				newsListPublishInfo.setLastRefreshTime(Tool.fetchLastRequestTime(activity, "last_request_group_pic_time").getLastRefreshTime());
			}
			if (jsonObject.getBoolean("state")) {
				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new GroupPic(jarray.getJSONObject(i),
							lastRefreshTime));
				}
				if (backdata.size() > 0) {
					newsListPublishInfo.setCurrentPage(page);
				} else {
					newsListPublishInfo.setCurrentPage(page - 1);
				}
				newsListPublishInfo
				.setMoreNews(jsonObject.getBoolean("more"));
				Tool.storeLastRequestTime(activity, newsListPublishInfo, "last_request_group_pic_time");
				
				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	/**
	 * 获取组图的详情
	 * 
	 * @param newsId
	 * @return
	 * @throws ApiException
	 * @throws VerifyErrorException
	 * @throws UpdateException
	 */
	public GroupPicItem requestGroupPicsContent(int newsId)
			throws ApiException, VerifyErrorException, UpdateException {
		// Picture-set detail built from data; null when state is false.
		Uri.Builder uri = Api.createUrlBuild("mobile", "picture", "content");
		get.setUri(uri);
		get.append("contentid", newsId);
		Object obj = null;
		JSONObject jsonObject;
		GroupPicItem gp = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			boolean state = jsonObject.getBoolean("state");
			if (state) {
				gp = new GroupPicItem(jsonObject.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return gp;
	}

	/**
	 * 请求专题的数据
	 * 
	 * @param activity
	 * @param page
	 * @param time
	 *            上次刷新的时间
	 * @return
	 * @throws ApiException
	 */
	public List<DrabetroItem> requestSpecialList(Activity activity, int page,
			String time) throws ApiException {
		// Special list whose paging record uses the fixed key -5 with "app:special". Items come
		// from data.list, and each SpecialNews gets classification 0. Page 1 with state true also
		// saves the raw reply under "first_page_special_info".
		Uri.Builder uri = Api.createUrlBuild("mobile", "special", "index");
		get.setUri(uri);
		get.append("page", page);
		get.append("time", time);
		List<DrabetroItem> backdata = new ArrayList<DrabetroItem>();
		NewslistPublishInfo newsListPublishInfo = Tool.getNewsListPublishInfo(
				activity, -5, "app:special");
		JSONObject jsonObject;
		Object obj = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			String lastRefreshTime = jsonObject.getString("time");
			boolean mstate = jsonObject.getBoolean("state");
			if (page == 1) {
				newsListPublishInfo.setLastRefreshTime(lastRefreshTime);
				if (mstate) {
					// 缓存第一页的专题数据
					Tool.storeVideoAndGroupInfo(activity, (String) obj,
							"first_page_special_info");
				}
				newsListPublishInfo.setLastRequestTime(jsonObject
						.getBoolean("more"));
			}
			if (mstate) {
				JSONObject sonObject = jsonObject.getJSONObject("data");
				JSONArray jarray = sonObject.getJSONArray("list");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new SpecialNews(jarray.getJSONObject(i),
							lastRefreshTime, 0));
				}
				if (backdata.size() > 0) {
					newsListPublishInfo.setCurrentPage(page);
				} else {
					newsListPublishInfo.setCurrentPage(page - 1);
				}
				newsListPublishInfo
						.setMoreNews(jsonObject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, -5,
						newsListPublishInfo, "app:special");
				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	public List<DrabetroItem> requestSpecialList(Activity activity, int page,
			String time, int classifyid) throws ApiException {
		// Variant with a classification. classifyid is sent as text and also keys the paging
		// record. Items are read from data as a plain array, not from data.list.
		Uri.Builder uri = Api.createUrlBuild("mobile", "special", "index");
		get.setUri(uri);
		get.append("page", page);
		get.append("time", time);
		if (!"-1".equals(classifyid)) {
			get.append("classifyid", classifyid + "");
		}
		List<DrabetroItem> backdata = new ArrayList<DrabetroItem>();
		NewslistPublishInfo newsListPublishInfo = Tool.getNewsListPublishInfo(
				activity, classifyid, "app:special");
		JSONObject jsonObject;
		Object obj = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			String lastRefreshTime = jsonObject.getString("time");
			boolean mstate = jsonObject.getBoolean("state");
			if (page == 1) {
				newsListPublishInfo.setLastRefreshTime(lastRefreshTime);
				newsListPublishInfo.setLastRequestTime(jsonObject
						.getBoolean("more"));
			}
			if (mstate) {
				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new SpecialNews(jarray.getJSONObject(i),
							lastRefreshTime, classifyid));
				}
				if (backdata.size() > 0) {
					newsListPublishInfo.setCurrentPage(page);
				} else {
					newsListPublishInfo.setCurrentPage(page - 1);
				}
				newsListPublishInfo
						.setMoreNews(jsonObject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, classifyid,
						newsListPublishInfo, "app:special");
				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	public SpecialNewsDetail requestSpecialContentList(int contentid)
			throws ApiException {
		// Special detail built from data; null when state is false.
		Uri.Builder uri = Api.createUrlBuild("mobile", "special", "content");
		get.setUri(uri);
		get.append("contentid", contentid);
		Object obj = null;
		JSONObject jsonObject;
		SpecialNewsDetail details = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				details = new SpecialNewsDetail(jsonObject.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return details;
	}

	public List<DrabetroItem> requestSpecialSlideList(Activity activity,
			String time) throws ApiException {
		// Slides for specials. The raw reply is saved under "first_page_special_info_slide"
		// whenever state is true, and no paging record is kept. Each SpecialNews gets
		// classification 0.
		Uri.Builder uri = Api.createUrlBuild("mobile", "special", "slide");
		get.setUri(uri);
		get.append("time", time);
		List<DrabetroItem> backdata = new ArrayList<DrabetroItem>();
		JSONObject jsonObject;
		Object obj = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			String lastRefreshTime = jsonObject.getString("time");
			if (jsonObject.getBoolean("state") == true) {
				// 缓存专题幻灯片数据
				Tool.storeVideoAndGroupInfo(activity, (String) obj,
						"first_page_special_info_slide");
				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new SpecialNews(jarray.getJSONObject(i),
							lastRefreshTime, 0));
				}
				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	public List<DrabetroItem> requestSpecialSlideList(Activity activity,
			String time, int catid) throws ApiException {
		// Same as the overload above, with catid sent as classifyid unless it is -1. Both
		// overloads save under the same key, so the stored slides are those of the latest
		// successful call of either one.
		Uri.Builder uri = Api.createUrlBuild("mobile", "special", "slide");
		get.setUri(uri);
		get.append("time", time);
		if (catid != -1) {
			get.append("classifyid", catid + "");
		}
		List<DrabetroItem> backdata = new ArrayList<DrabetroItem>();
		JSONObject jsonObject;
		Object obj = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			String lastRefreshTime = jsonObject.getString("time");
			if (jsonObject.getBoolean("state") == true) {
				// 缓存专题幻灯片数据
				Tool.storeVideoAndGroupInfo(activity, (String) obj,
						"first_page_special_info_slide");
				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new SpecialNews(jarray.getJSONObject(i),
							lastRefreshTime, catid));
				}
				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	/**
	 * 调查/投票 0调查，1投票
	 * 
	 * @param activity
	 * @param page
	 * @param time
	 * @param isVote
	 */
	public List<DrabetroItem> requestVoteAndSurveyList(Activity activity,
			int page, String time, int isVote) throws ApiException {
		Uri.Builder uri = null;
		// isVote 0 selects the survey controller and 1 the vote controller; no other value is
		// handled.
		switch (isVote) {
		case 0:
			uri = Api.createUrlBuild("mobile", "survey", "index");
			break;
		case 1:
			uri = Api.createUrlBuild("mobile", "vote", "index");
			break;

		default:
			break;
		}
		get.setUri(uri);
		get.append("page", page);
		get.append("time", time);
		List<DrabetroItem> backdata = new ArrayList<DrabetroItem>();
		JSONObject jsonObject;
		Object obj = null;
		// The record comes from Tool.getNewslistPublishInfo keyed by isVote. It is written back
		// below under the fixed keys -3 with "app:survey" or -2 with "app:vote".
		NewslistPublishInfo newsListPublishInfo = Tool
				.getNewslistPublishInfo(activity, isVote);
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			String lastRefreshTime = jsonObject.getString("time");
			boolean mstate = jsonObject.getBoolean("state");
			if (page == 1) {
				newsListPublishInfo.setLastRefreshTime(lastRefreshTime);
				if (mstate) {
					switch (isVote) {
					case 0:
						// 第一页的调查请求的数据
						Tool.storeVideoAndGroupInfo(activity, (String) obj,
								"first_page_survey_info");
						break;
					case 1:
						Tool.storeVideoAndGroupInfo(activity, (String) obj,
								"first_page_vote_info");
						break;
					}
					// Unlike the other lists, the more flag goes to setLastRequestTime only when
					// page 1 also has state true.
					newsListPublishInfo.setLastRequestTime(jsonObject
							.getBoolean("more"));
				}

			}
			if (mstate) {

				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					// Items are News objects built with the reply time only, with no column id.
					backdata.add(new News(jarray.getJSONObject(i),
							lastRefreshTime));
				}
				if (backdata.size() > 0) {
					newsListPublishInfo.setCurrentPage(page);
				} else {
					newsListPublishInfo.setCurrentPage(page - 1);
				}
				newsListPublishInfo
						.setMoreNews(jsonObject.getBoolean("more"));
				switch (isVote) {
				case 0:
					// 调查
					DbUsingHelp.dealUpDateOrInsert(activity, -3,
							newsListPublishInfo, "app:survey");
					break;
				case 1:
					DbUsingHelp.dealUpDateOrInsert(activity, -2,
							newsListPublishInfo, "app:vote");
					break;
				}
				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	/**
	 * 活动/调查/投票列表
	 * 
	 * @param activity
	 * @param page
	 * @param time
	 * @param catid
	 * @param appName
	 */
	public List<DrabetroItem> requestActionsList(Activity activity, int page,
			String time, int catid, String appName)
			throws ApiException {

		// appName chooses the controller: "app:survey" and "app:vote" map to survey and vote, and
		// anything else maps to activity. A null appName throws NullPointerException at the first
		// equals. catid is always sent as classifyid and, together with appName, keys the paging
		// record.
		String action = "activity";
		if (appName.equals("app:activity")) {
			action = "activity";
		} else if (appName.equals("app:survey")) {
			action = "survey";
		} else if (appName.equals("app:vote")) {
			action = "vote";
		}
		Uri.Builder uri = Api.createUrlBuild("mobile", action, "index");
		get.setUri(uri);
		get.append("page", page);
		get.append("time", time);
		get.append("classifyid", catid + "");
		List<DrabetroItem> backdata = new ArrayList<DrabetroItem>();
		JSONObject jsonObject;
		Object obj = null;
		NewslistPublishInfo newsListPublishInfo = Tool
				.getNewsListPublishInfo(activity, catid, appName);
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			String lastRefreshTime = jsonObject.getString("time");
			boolean mstate = jsonObject.getBoolean("state");

			if (page == 1) {
				newsListPublishInfo.setLastRefreshTime(lastRefreshTime);
				newsListPublishInfo.setLastRequestTime(jsonObject
						.getBoolean("more"));
			}
			if (mstate) {

				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new ActionContentNew(jarray.getJSONObject(i),
							lastRefreshTime, catid, appName));
				}

				if (backdata.size() > 0) {
					newsListPublishInfo.setCurrentPage(page);
				} else {
					newsListPublishInfo.setCurrentPage(page - 1);
				}
				newsListPublishInfo
						.setMoreNews(jsonObject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, catid,
						newsListPublishInfo, appName);
				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	/**
	 * 直播
	 * 
	 * @param activity
	 * @param page
	 * @param time
	 * @return List<LiveNews>
	 */
	public List<DrabetroItem> requestLiveNewsList(Activity activity, int page,
			String time) throws ApiException {
		// Live list whose paging record uses the fixed key -7 with "app:live". Page 1 with state
		// true also saves the raw reply under "first_page_live_info".
		Uri.Builder uri = Api.createUrlBuild("mobile", "live", "index");
		get.setUri(uri);
		get.append("page", page);
		get.append("time", time);
		List<DrabetroItem> backdata = new ArrayList<DrabetroItem>();
		NewslistPublishInfo newsListPublishInfo = Tool.getNewsListPublishInfo(
				activity, -7, "app:live");
		JSONObject jsonObject;
		Object obj = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			String lastRefreshTime = jsonObject.getString("time");
			boolean mstate = jsonObject.getBoolean("state");
			if (page == 1) {
				newsListPublishInfo.setLastRefreshTime(lastRefreshTime);
				if (mstate) {
					// 缓存第一页的直播数据
					Tool.storeVideoAndGroupInfo(activity, (String) obj,
							"first_page_live_info");
				}
				newsListPublishInfo.setLastRequestTime(jsonObject
						.getBoolean("more"));
			}
			if (mstate == true) {
				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new LiveNews(jarray.getJSONObject(i),
							lastRefreshTime));
				}

				if (backdata.size() > 0) {
					newsListPublishInfo.setCurrentPage(page);
				} else {
					newsListPublishInfo.setCurrentPage(page - 1);
				}
				newsListPublishInfo
						.setMoreNews(jsonObject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, -7,
						newsListPublishInfo, "app:live");

				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	/**
	 * 详情直播头部详情
	 * 
	 * @return LiveNewsDetail
	 * @param contentid
	 */
	public LiveNewsDetail requestLiveNewsDetail(int contentid)
			throws ApiException {
		// Live detail header built from data; null when state is false.
		Uri.Builder uri = Api.createUrlBuild("mobile", "live", "content");
		get.setUri(uri);
		get.append("contentid", contentid);
		Object obj = null;
		JSONObject jsonObject;
		LiveNewsDetail details = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				details = new LiveNewsDetail(jsonObject.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return details;
	}

	/**
	 * 视频
	 * 
	 * @param activity
	 * @param page
	 * @param time
	 * @param classifyid
	 * @return
	 * @throws ApiException
	 */
	public List<DrabetroItem> requestVideoList(Activity activity, int page,
			String time, int classifyid) throws ApiException {

		// Video list. A classifyid of -1 is not sent but still keys the "app:video" paging record,
		// and each VideoNews carries classifyid.
		Uri.Builder uri = Api.createUrlBuild("mobile", "video", "index");
		get.setUri(uri);
		get.append("page", page);
		get.append("time", time);
		if (classifyid != -1) {
			get.append("classifyid", classifyid + "");
		}

		List<DrabetroItem> backdata = new ArrayList<DrabetroItem>();
		JSONObject jsonObject;
		Object obj = null;
		NewslistPublishInfo newsListPublishInfo = Tool.getNewsListPublishInfo(
				activity, classifyid, "app:video");

		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			String lastRefreshTime = jsonObject.getString("time");
			boolean mstate = jsonObject.getBoolean("state");
			if (page == 1) {
				newsListPublishInfo.setLastRefreshTime(lastRefreshTime);
				newsListPublishInfo.setLastRequestTime(jsonObject
						.getBoolean("more"));
			}
			if (mstate) {
				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new VideoNews(jarray.getJSONObject(i),
							lastRefreshTime, classifyid));
				}
				if (backdata.size() > 0) {
					newsListPublishInfo.setCurrentPage(page);
				} else {
					newsListPublishInfo.setCurrentPage(page - 1);
				}
				newsListPublishInfo
						.setMoreNews(jsonObject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsert(activity, classifyid,
						newsListPublishInfo, "app:video");
				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	/**
	 * 视频详请
	 * 
	 * @param contentid
	 * @return VideoNewsDetail
	 */
	public VideoNewsDetail requestVideoNewsDetail(int contentid)
			throws ApiException {
		// Video detail built from data; null when state is false.
		Uri.Builder uri = Api.createUrlBuild("mobile", "video", "content");
		get.setUri(uri);
		get.append("contentid", contentid);
		Object obj = null;
		JSONObject jsonObject;
		VideoNewsDetail details = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				details = new VideoNewsDetail(jsonObject.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return details;
	}

	/**
	 * 获取活动报名的参数
	 * 
	 * @return
	 * @throws ApiException
	 */
	public ActionSignUpContent requestActionSignUpDetail(int contentid)
			throws ApiException {
		// Fetches the sign-up form of an activity as an ActionSignUpContent; null when state is
		// false.
		Uri.Builder uri = Api.createUrlBuild("mobile", "activity", "signup");
		get.setUri(uri);
		get.append("contentid", contentid);
		Object obj = null;
		JSONObject jsonObject;
		ActionSignUpContent details = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				details = new ActionSignUpContent(
						jsonObject.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return details;
	}

	/**
	 * 活动详细
	 * 
	 * @param contentid
	 * @return
	 * @throws ApiException
	 */
	public ActionContent requestActionNewsDetail(int contentid)
			throws ApiException {
		// Activity detail built from data; null when state is false.
		Uri.Builder uri = Api.createUrlBuild("mobile", "activity", "content");
		get.setUri(uri);
		get.append("contentid", contentid);
		Object obj = null;
		JSONObject jsonObject;
		ActionContent details = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				details = new ActionContent(jsonObject.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return details;
	}

	/**
	 * 投票详情
	 * 
	 * @param contentid
	 * @return
	 * @throws ApiException
	 */
	public VoteContent requestVoteNewsDetail(int contentid)
			throws ApiException {
		// Vote detail built from data; null when state is false.
		Uri.Builder uri = Api.createUrlBuild("mobile", "vote", "content");
		get.setUri(uri);
		get.append("contentid", contentid);
		Object obj = null;
		JSONObject jsonObject;
		VoteContent details = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				details = new VoteContent(jsonObject.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return details;
	}

	/**
	 * 投票验证码
	 * 
	 * @param contentid
	 * @return
	 * @throws ApiException
	 */
	public VoteSecode requestVoteCode(int contentid) throws ApiException {
		// Fetches a vote security code for contentid and returns a VoteSecode built from data, or
		// null when state is false.
		VoteSecode voteSecode = null;
		Uri.Builder uri = Api
				.createUrlBuild("mobile", "vote", "vote_seccode");
		get.setUri(uri);
		get.append("contentid", contentid);
		Object obj = null;
		JSONObject jsonObject;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				voteSecode = new VoteSecode(jsonObject.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return voteSecode;
	}

	/**
	 * 投票 contentid 文章id optionid 选项id seccode 验证码
	 * 
	 * @return
	 * @throws ApiException
	 */
	public JSONObject requestToVote(int contentid, String optionid,
			String userauth, String seccode, String sessionid)
			throws ApiException {
		Uri.Builder uri = Api.createUrlBuild("mobile", "vote", "vote");
		post.setUri(uri);
		post.append("contentid", contentid);// 文章id
		post.append("optionid", optionid);// 选项id
		// userauth is not sent; the voter is identified by Preferences.getUserInfo().accountId.
		// The raw reply is returned, so the caller checks state and message.
		post.append("accountId", Preferences.getUserInfo().accountId);// 用户账号id
		post.append("seccode", seccode);// 验证码
		post.append("sessionid", sessionid);// 会话id
		Object obj = null;
		JSONObject jsonObject = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return jsonObject;
	}

	public ApiBackDataStatus requestToJionAction(int contentid,
			String userauth, ArrayList<FiledsParam> filedsParams)
			throws ApiException {
		// Posts an activity sign-up. Each FiledsParam is sent only when Tool.isStringDataNull
		// reports both its key and its value as non-empty, so blank answers are left out. A null
		// list throws NullPointerException at size().
		Uri.Builder uri = Api.createUrlBuild("mobile", "activity", "add");
		post.setUri(uri);
		post.append("contentid", contentid);
		post.append("accountId", Preferences.getUserInfo().accountId);
		int filedsParamsSize = filedsParams.size();
		for (int i = 0; i < filedsParamsSize; i++) {
			if (!Tool.isStringDataNull(filedsParams.get(i).getKey())
					&& !Tool.isStringDataNull(filedsParams.get(i).getValue())) {
				post.append(filedsParams.get(i).getKey(), filedsParams.get(i)
						.getValue());
			}
		}
		Object obj = null;
		JSONObject jsonObject;
		ApiBackDataStatus status = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			status = new ApiBackDataStatus(jsonObject);
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return status;
	}

	/**
	 * 提交调查问卷
	 * 
	 * @param contentid
	 * @param userauth
	 * @param filedsParams
	 * @return
	 * @throws ApiException
	 */
	public ApiBackDataStatus requestToSurvey(int contentid, String userauth,
			ArrayList<FiledsParam> filedsParams) throws ApiException {
		// Like requestToJionAction, but each FiledsParam can also carry an extra key and value,
		// sent under the same non-empty rule. One answer with both pairs filled therefore posts
		// two fields.
		Uri.Builder uri = Api.createUrlBuild("mobile", "survey", "answer");
		post.setUri(uri);
		post.append("contentid", contentid);
		post.append("accountId", Preferences.getUserInfo().accountId);
		int filedsParamsSize = filedsParams.size();
		for (int i = 0; i < filedsParamsSize; i++) {
			if (!Tool.isStringDataNull(filedsParams.get(i).getKey())
					&& !Tool.isStringDataNull(filedsParams.get(i).getValue())) {
				Tool.SystemOut("Tool.isStringDataNull(filedsParams.get(i).getValue()"
						+ Tool.isStringDataNull(filedsParams.get(i).getValue()));
				post.append(filedsParams.get(i).getKey(), filedsParams.get(i)
						.getValue());
			}
			if (!Tool.isStringDataNull(filedsParams.get(i).getExpendKey())
					&& !Tool.isStringDataNull(filedsParams.get(i)
							.getExpendValue())) {
				post.append(filedsParams.get(i).getExpendKey(), filedsParams
						.get(i).getExpendValue());
			}
		}
		Object obj = null;
		JSONObject jsonObject;
		ApiBackDataStatus status = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			status = new ApiBackDataStatus(jsonObject);
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return status;
	}

	/**
	 * 调查详情
	 * 
	 * @param contentid
	 * @return
	 * @throws ApiException
	 */
	public SurveyContent requestSurveyNewsDetail(int contentid)
			throws ApiException {
		// Survey detail built from data; null when state is false.
		Uri.Builder uri = Api.createUrlBuild("mobile", "survey", "content");
		get.setUri(uri);
		get.append("contentid", contentid);
		Object obj = null;
		JSONObject jsonObject;
		SurveyContent details = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				details = new SurveyContent(jsonObject.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return details;
	}

	public List<DrabetroItem> requestCommentsList(Activity activity, int topicid,
			int page, String time) throws ApiException {
		// Comment list for topicid. The reply is passed through changeUtf first. Only the more
		// flag is kept; it is stored by content id under the fixed key -6, topicid as text and
		// "app:comment". No page number is recorded.
		Uri.Builder uri = Api.createUrlBuild("mobile", "comment", "index");
		get.setUri(uri);
		get.append("topicid", topicid);
		get.append("page", page);
		get.append("time", time);
		List<DrabetroItem> backdata = new ArrayList<DrabetroItem>();
		NewslistPublishInfo newsListPublishInfo = Tool
				.getNewsListPublishInfoByContentid(activity, -6, topicid + "");
		JSONObject jsonObject;
		Object obj = null;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject(changeUtf(obj));
			if (jsonObject.getBoolean("state")) {
				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					backdata.add(new Comment(jarray.getJSONObject(i)));
				}
				newsListPublishInfo
						.setMoreNews(jsonObject.getBoolean("more"));
				DbUsingHelp.dealUpDateOrInsertByContentId(activity, -6,
						newsListPublishInfo, topicid + "", "app:comment");
				return backdata;
			} else {
				return null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	/**
	 * 评论支持
	 * 
	 * @param activity
	 * @param commentid
	 * @param userauth
	 * @return
	 * @throws ApiException
	 */
	public CommentReportBack requestSurportComment(Activity activity,
			int commentid, String userauth) throws ApiException {
		// The shared comment message is cleared first, so a caller reading DrabeTro after the call
		// sees only this reply's message. On state false the server's message is stored there and
		// null is returned. On state true the result is marked with state true.
		DrabeTro.setCommentBack("");
		Uri.Builder uri = Api.createUrlBuild("mobile", "comment", "support");
		post.setUri(uri);
		post.append("commentid", commentid);
		post.append("accountId", Preferences.getUserInfo().accountId);
		Object obj = null;
		JSONObject jsonObject;
		CommentReportBack backData = null;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				backData = new CommentReportBack(jsonObject.getJSONObject("data"));
				backData.setState(jsonObject.getBoolean("state"));
			} else {
				DrabeTro.setCommentBack(jsonObject.getString("message"));
				backData = null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return backData;
	}

	/**
	 * 评论举报(点踩)
	 * 
	 * @param activity
	 * @param commentid
	 * @param userauth
	 * @return
	 * @throws ApiException
	 */
	public CommentReportBack requestReportComment(Activity activity,
			int commentid, String userauth) throws ApiException {
		// Same flow as requestSurportComment, against the report action.
		CommentReportBack backData = null;
		DrabeTro.setCommentBack("");
		Uri.Builder uri = Api.createUrlBuild("mobile", "comment", "report");
		post.setUri(uri);
		post.append("commentid", commentid);
		post.append("accountId", Preferences.getUserInfo().accountId);
		Object obj = null;
		JSONObject jsonObject;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				backData = new CommentReportBack(jsonObject.getJSONObject("data"));
				backData.setState(jsonObject.getBoolean("state"));
			} else {
				DrabeTro.setCommentBack(jsonObject.getString("message"));
				backData = null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (DataInvalidException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return backData;
	}

	public boolean requestToComment(Activity activity, int topicid,
			String userauth, int followid, String content, int anonymous)
			throws ApiException {
		// Posts a comment or a reply; followid and anonymous are sent as given. Returns true only
		// when state is true; otherwise the server message is left in DrabeTro for the caller. As
		// in requestToVote, network errors also reach the caller as wrong_data_type.
		boolean status = false;
		DrabeTro.setCommentBack("");
		Uri.Builder uri = Api.createUrlBuild("mobile", "comment", "comment");
		post.setUri(uri);
		post.append("topicid", topicid);
		post.append("followid", followid);
		post.append("anonymous", anonymous);
		post.append("content", content);
		post.append("accountId", Preferences.getUserInfo().accountId);
		Object obj = null;
		JSONObject jsonObject;
		try {
			obj = Api.run(post);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				status = true;
			}else{
				DrabeTro.setCommentBack(jsonObject.getString("message"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return status;
	}

	/**
	 * 获取天气
	 * 
	 * @param activity
	 * @param weatherid
	 * @param cityName
	 * @return
	 */
	public Weather_Info requestWeatherData(Activity activity, String weatherid,
			String cityName) throws ApiException {
		Weather_Info backData = null;
		Uri.Builder uri = Api.createUrlBuild("mobile", "weather", "weather");
		get.setUri(uri);
		get.append("weatherid", weatherid);
		get.append("cityname", cityName);
		Object obj = null;
		JSONObject jsonObject;
		try {
			obj = Api.run(get);
			String result = (String) obj;
			jsonObject = new JSONObject(result);
			if (jsonObject.getBoolean("state")) {
				// On state true the raw reply and the current time in milliseconds are stored
				// through Tool before Weather_Info is built. The stored copy is therefore updated
				// even if building the model then fails.
				Tool.storeWeatherInfo(activity, result);
				Tool.storeWeatherRefreshTime(activity, System.currentTimeMillis());
				backData = new Weather_Info(jsonObject.getJSONObject("data"));
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return backData;
	}
	
	/**
	 * 获取地域对象
	 * 
	 * @param activity
	 * @return
	 */
	public ArrayList<CityInfo> requestCityData(Activity activity)
			throws ApiException {
		// Fetches the city list. The raw list is stored before state is checked, each data entry
		// becomes a CityInfo, and a false state returns null. Any failure, network ones included,
		// becomes ApiException with the wrong_data_type text.
		Uri.Builder uri = Api.createUrlBuild("mobile", "weather", "index");
		get.setUri(uri);
		Object obj = null;
		JSONObject jsonObject;
		ArrayList<CityInfo> cityInfoList = new ArrayList<CityInfo>();
		try {
			obj = Api.run(get);

			Tool.storeAllCity(activity, (String) obj);

			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				JSONArray Jousia_Art = jsonObject.getJSONArray("data");
				int length = Jousia_Art.length();
				for (int i = 0; i < length; i++) {
					cityInfoList.add(new CityInfo(Jousia_Art.getJSONObject(i)));
				}
				return cityInfoList;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return null;
	}

	/**
	 * 获取微博
	 * 
	 * @param lastid
	 * @param lasttime
	 * @return
	 */
	public WeiboData requestWeiboData(String lastid, String lasttime)
			throws ApiException {
		// Weibo feed paged by lastid and lasttime. The whole reply goes to WeiboData when state is
		// true; otherwise the result is null.
		WeiboData backData = null;
		Uri.Builder uri = Api.createUrlBuild("mobile", "weibo", "index");
		get.setUri(uri);
		get.append("lastid", lastid);
		get.append("lasttime", lasttime);
		Object obj = null;
		JSONObject jsonObject;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				backData = new WeiboData(jsonObject);
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return backData;

	}

	/**
	 * 微博详情
	 * 
	 * @param id
	 * @return
	 */
	public CmsWeibo requestWeiboDataDetail(String id) throws ApiException {
		// Single weibo item by id, built from data; null when state is false.
		CmsWeibo backData = null;
		Uri.Builder uri = Api.createUrlBuild("mobile", "weibo", "content");
		get.setUri(uri);
		get.append("id", id);
		Object obj = null;
		JSONObject jsonObject;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				backData = new CmsWeibo(
						jsonObject.getJSONObject("data"));
			} else {
				backData = null;
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return backData;

	}

	/**
	 * 微博评论
	 * 
	 * @param id
	 * @param lastid
	 * @param lasttime
	 * @return
	 */
	public CmsWeiboCommentData requestCmsWeiboCommentData(String id,
			String lastid, String lasttime) throws ApiException {
		// Comments of one weibo, paged by lastid and lasttime. The whole reply goes to
		// CmsWeiboCommentData when state is true.
		CmsWeiboCommentData backData = null;
		Uri.Builder uri = Api.createUrlBuild("mobile", "weibo", "comments");
		get.setUri(uri);
		get.append("id", id);
		get.append("lastid", lastid);
		get.append("lasttime", lasttime);
		Object obj = null;
		JSONObject jsonObject;
		try {
			obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			if (jsonObject.getBoolean("state")) {
				backData = new CmsWeiboCommentData(jsonObject);
			}
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		} catch (Exception e) {
			throw new ApiException(mContext.getString(R.string.wrong_data_type));
		}
		return backData;

	}

	public List<Integer> uploadPicList(List<File> files)
			throws ApiException, VerifyErrorException, UpdateException {
		// Uploads the files one at a time, each as its own multipart post with field name file1,
		// and returns their aids in file order. A missing file or an I/O error throws
		// UpdateException. A bad reply is printed and the aids collected so far are returned, so a
		// failure on the third of four files returns two aids.
		List<Integer> BackInteger = new ArrayList<Integer>();
		try {
			int fileSize = files.size();
			for (int i = 0; i < fileSize; i++) {
				Uri.Builder uri = Api
						.createUrlBuild("mobile", "upload", "upload");
				FormFile formFile = new FormFile(new FileInputStream(
						files.get(i)), files.get(i).getName(), "file1",
						"application/octet-stream");
				// Only the shared post object's URI changes here. The upload itself goes through
				// FormPost with the URL text, so run's common parameters are not added.
				post.setUri(uri);
				String result = FormPost.post(uri.toString(), formFile);

				JSONObject js = new JSONObject(result);
				ApiBackPicStatus apiBackPicStatus = new ApiBackPicStatus(js);
				BackInteger.add(Integer.valueOf(apiBackPicStatus.getAid()));
			}
			return BackInteger;
		} catch (FileNotFoundException e) {
			throw new UpdateException("file not found!");
		} catch (IOException e) {
			throw new UpdateException("file upload faild");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DataInvalidException e) {
			e.printStackTrace();
		}
		return BackInteger;
	}

	/**
	 * 上传视频
	 * 
	 * @param file
	 * @param uploadUrl
	 * @return
	 * @throws ApiException
	 * @throws VerifyErrorException
	 * @throws UpdateException
	 */
	public String uploadVideo(File file, String uploadUrl)
			throws ApiException, VerifyErrorException, UpdateException {
		String result;
		try {
			Uri.Builder uri = new Uri.Builder();
			// uploadUrl is taken whole as the encoded path of an otherwise empty builder, so the
			// post goes to uploadUrl exactly as given.
			uri.encodedPath(uploadUrl);
			FormFile formFile = new FormFile(new FileInputStream(file),
					file.getName(), "f_video", "application/octet-stream");
			post.setUri(uri);
			result = FormPost.post(uri.toString(), formFile);
		} catch (FileNotFoundException e) {
			throw new UpdateException("file not found!");
		} catch (IOException e) {
			throw new UpdateException("file upload faild");
		}
		JSONObject js;
		try {
			js = new JSONObject(result);
			// Returns the video id when state is true. A false state or an unreadable reply gives
			// an empty string rather than null.
			if (js.getBoolean("state")) {
				ApiBackVideoStatus apiBackPicStatus = new ApiBackVideoStatus(js);
				return apiBackPicStatus.getId();
			} else {
				return "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DataInvalidException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 上传图片
	 * 
	 * @param file
	 * @return
	 * @throws ApiException
	 * @throws VerifyErrorException
	 * @throws UpdateException
	 */
	public ApiBackPicStatus uploadPic(File file) throws ApiException,
			VerifyErrorException, UpdateException {
		String result;
		try {
			// Single-file version of uploadPicList. A reply that cannot be parsed gives null
			// rather than an exception, and requestToFeedBackWithImage checks for that null.
			Uri.Builder uri = Api.createUrlBuild("mobile", "upload", "upload");
			FormFile formFile = new FormFile(new FileInputStream(file),
					file.getName(), "file1", "application/octet-stream");
			post.setUri(uri);
			result = FormPost.post(uri.toString(), formFile);
		} catch (FileNotFoundException e) {
			throw new UpdateException("file not found!");
		} catch (IOException e) {
			throw new UpdateException("file upload faild");
		}
		ApiBackPicStatus apiBackPicStatus = null;
		JSONObject js;
		try {
			js = new JSONObject(result);
			apiBackPicStatus = new ApiBackPicStatus(js);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DataInvalidException e) {
			e.printStackTrace();
		}
		return apiBackPicStatus;
	}

	/**
	 * 修改用户的头像
	 * 
	 * @param file
	 * @param userauth
	 * @return
	 * @throws ApiException
	 * @throws VerifyErrorException
	 * @throws UpdateException
	 */
	public User uploadPicForHead(File file, String userauth)
			throws ApiException, VerifyErrorException, UpdateException {
		String result;
		try {
			// The avatar goes up as the multipart field "avatar", with userauth as an extra form
			// field. Returns the updated User from data when state is true, otherwise null; an
			// unreadable reply also gives null.
			Uri.Builder uri = Api.createUrlBuild("mobile", "member", "avatar");
			FormFile formFile = new FormFile(new FileInputStream(file),
					file.getName(), "avatar", "application/octet-stream");
			Map<String, String> mapString = new HashMap<String, String>();
			mapString.put("userauth", userauth);
			result = FormPost.post(uri.toString(), mapString, formFile);
		} catch (FileNotFoundException e) {
			throw new UpdateException("file not found!");
		} catch (IOException e) {
			throw new UpdateException("file upload faild");
		}
		JSONObject js;
		try {
			js = new JSONObject(result);
			if (js.getBoolean("state")) {
				return new User(js.getJSONObject("data"));
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DataInvalidException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 评论获取模块
	public TopicLoadResp requestCommentsList(Activity activity,
			String client_id, long topicid, int pagesize, int pagenum)
			throws ApiException {
		// Reads a comment page directly from the external comment service. The full address is set
		// as the encoded path, and run still adds its own four parameters. JsonHelper.parseObject
		// maps the reply onto TopicLoadResp; a malformed reply returns null.
		Uri.Builder uri = new Uri.Builder();
		uri.encodedPath("http://changyan.sohu.com/api/2/topic/comments");
		get.setUri(uri);
		get.append("client_id", client_id);
		get.append("topic_id", topicid);
		get.append("page_size", pagesize);
		get.append("page_no", pagenum);
		JSONObject jsonObject;
		try {
			Object obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			TopicLoadResp resp = JsonHelper.parseObject(jsonObject,
					TopicLoadResp.class);
			int error_code = resp.error_code;
			return resp;
		} catch (HostNotFindException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			return null;
		}
		return null;
	}

	/**
	 * 返回一个空的TopicLoadResp
	 * 
	 * @param jsonObject
	 */
	public TopicLoadResp getTopicLoadResp(JSONObject jsonObject) {
		// The argument is never read; the result is always a new, empty TopicLoadResp.
		TopicLoadResp mTopicLoadResp = new TopicLoadResp();

		return mTopicLoadResp;
	}

	/**
	 * 评论获取模块
	 * 
	 * @param activity
	 * @param client_id
	 *            畅言id
	 * @param topicid
	 * @param pagesize
	 * @param pagenum
	 * @return TopicCommentsResp
	 */
	public TopicCommentsResp requestCommentsList1(Activity activity,
			String client_id, long topicid, int pagesize, int pagenum)
			throws ApiException {
		// Same request as requestCommentsList with a long topic id, but the reply is mapped onto
		// TopicCommentsResp instead.
		Uri.Builder uri = new Uri.Builder();
		uri.encodedPath("http://changyan.sohu.com/api/2/topic/comments");
		get.setUri(uri);
		get.append("client_id", client_id);
		get.append("topic_id", topicid);
		get.append("page_size", pagesize);
		get.append("page_no", pagenum);
		JSONObject jsonObject;
		try {
			Object obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			TopicCommentsResp resp = JsonHelper.parseObject(jsonObject,
					TopicCommentsResp.class);
			int cmt_sum = resp.cmt_sum;
			return resp;
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			return null;
		}
		return null;
	}

	/**
	 * 评论获取模块
	 * 
	 * @param activity
	 * @param client_id
	 * @param topicid
	 * @param pagesize
	 * @param pagenum
	 * @return CyCommentList
	 */
	public CyCommentList requestCommentsList2(Activity activity,
			String client_id, long topicid, int pagesize, int pagenum)
			throws ApiException {
		// Same request again, parsed by CyCommentList. A DataInvalidException is printed and gives
		// null.
		Uri.Builder uri = new Uri.Builder();
		uri.encodedPath("http://changyan.sohu.com/api/2/topic/comments");
		get.setUri(uri);
		get.append("client_id", client_id);
		get.append("topic_id", topicid);
		get.append("page_size", pagesize);
		get.append("page_no", pagenum);
		JSONObject jsonObject;
		try {
			Object obj = Api.run(get);
			jsonObject = new JSONObject((String) obj);
			CyCommentList resp = new CyCommentList(jsonObject);
			int cmt_sum = resp.cmt_sum;
			return resp;
		} catch (HostNotFindException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			return null;
		} catch (DataInvalidException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getmHost() {
		return mHost;
	}

	/**
	 * Takes effect on the next URL built by the public createUrlBuild, for every instance.
	 */
	public static void setmHost(String mHost) {
		Api.mHost = mHost;
	}

	public static String getUrl() {
		return url;
	}

	public static void setUrl(String url) {
		Api.url = url;
	}

	public static Context getmContext() {
		return mContext;
	}

	public static void setmContext(Context mContext) {
		Api.mContext = mContext;
	}

	public static DrabeTroGet getGet() {
		return get;
	}

	/**
	 * Replacing get changes the request object that every later GET method fills and sends.
	 */
	public static void setGet(DrabeTroGet get) {
		Api.get = get;
	}

	public static DrabeTroPost getPost() {
		return post;
	}

	/**
	 * Replacing post changes the request object used by every later POST method and by the upload
	 * helpers.
	 */
	public static void setPost(DrabeTroPost post) {
		Api.post = post;
	}

	public static Api getInstance() {
		return instance;
	}

	public static void setInstance(Api instance) {
		Api.instance = instance;
	}

	public static String getPath() {
		return path;
	}

	/**
	 * Like setmHost, this is read by each later call of the public createUrlBuild.
	 */
	public static void setPath(String path) {
		Api.path = path;
	}

	/**
	 * Runs the reply through JsonHelper.decodeUnicode. If that throws, the reply is used as
	 * received, so parsing still gets the original text.
	 */
	public String changeUtf(Object obj) {
		String result = null;
		try {
			result = JsonHelper.decodeUnicode((String) obj);
		} catch (Exception e) {
			result = (String) obj;
		}

		return result;
	}
}
