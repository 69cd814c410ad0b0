/*
 * Builds an app-start configuration object from one JSON response: app release info, catalogue
 * version numbers, comment and upload limits, a weibo account, share API entries, a headline and
 * display style. The JSON constructor reads keys in a fixed order inside one outer try. Most keys
 * are required, and the first missing one ends parsing without an error, leaving every later field
 * at its Java default. Keys wrapped in their own try are optional and either stay at their default
 * or get a fallback. The static helpers turn the raw share API JSON text kept in shareApi into
 * ShareApiModel entries and pick one by alias.
 */
package com.drabetro.model;

import android.graphics.Color;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashData extends DrabetroItem
{
	/**
	 * Filled from the top-level "adlink" key, not from a key of the same name.
	 */
	private String advertisementurl;
	private String image;                  //图片地址
	/**
	 * Parsed from shareApi during construction. Stays null when the api key is missing, has no
	 * data by Tool.isStringDataNull, is not a JSON array, or is an empty array.
	 */
	private ArrayList<ShareApiModel> shareApiModels;
	
	/**
	 * Raw JSON array text from config.api. backShareApiModel parses it again on every call.
	 */
	private String shareApi;
	private String BaoliaoUploadUrl;//上传地址
	private int Baoliaomax_videosize;
	private int Baoliaomax_picsize;
	private int Baoliaomax_picnum;
	private int isCommentLogin;//评论是否需要登陆
	private int isBaoliaoLogin;
	private int sohu_changyan;
	private String sohu_changyan_appid;
	private String sohu_changyan_appsecret;
	private String app_version;            //APK版本
	private String app_version_url;        //APK地址
	private String app_version_des;        //APK版本说明
    /**
     * From app.lowestid, or "1.0.0" when that key is missing or unreadable.
     */
    private String lowestid;
	private int category_version;          //类目版本
	private int square_version;            //空间版本
	private int weather_version;           //天气版本
	private int mobilecode;
	private int isOpen;//评论是否开启
	private int weiboEnabled;
	private String weiboPlatform;
	private String weiboUserid;
	private String weiboUsername;
	private String weiboNickname;
	private String thumb_align;
	private Headline headline;
	private String model;
	private String navDefault;
	private String button0Default;
	private String button1Default;
	private String backgroundDefault;
	/**
	 * Kept as text; it becomes "0" when the style block falls back to defaults.
	 */
	private String screen_durationDefault;
	/**
	 * Raw string from config.display.menu, stored unparsed.
	 */
	private String menuArray;
	public String getAdvertisementurl() {
		return advertisementurl;
	}
	public void setAdvertisementurl(String advertisementurl) {
		this.advertisementurl = advertisementurl;
	}
	public int getMobilecode() {
		return mobilecode;
	}
	public void setMobilecode(int mobilecode) {
		this.mobilecode = mobilecode;
	}
	
	/**
	 * Creates an empty instance with every field at its Java default, without the parent's JSON
	 * constructor.
	 */
	public SplashData()
    {
        Color.argb(255, 54, 108, 142);

    }
	
	/**
	 * Reads fields in a fixed order. A required key that is missing throws JSONException, which
	 * the outer catch swallows, so parsing stops there. For example, if config.comment.islogin is
	 * absent, isOpen, all baoliao limits, and the display, weibo and style values stay at 0 or
	 * null, while the app and version fields already read are kept. Inner catches take any
	 * Exception, so a missing optional key never stops the rest.
	 */
	public SplashData(JSONObject temp) throws DataInvalidException
	{
		super(temp);
		try
		{
	
			try {
				setAdvertisementurl(temp.getString("adlink"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// app.version, description and url are required; each lookup fetches the app object
			// again.
			setApp_version(temp.getJSONObject("app").getString("version"));
			setApp_version_des(temp.getJSONObject("app").getString("description"));
			setApp_version_url(temp.getJSONObject("app").getString("url"));
			setCategory_version(temp.getInt("category_version"));
			setSquare_version(temp.getInt("square_version"));
			try {
				setLowestid(temp.getJSONObject("app").getString("lowestid"));
			} catch (Exception e) {
				setLowestid("1.0.0");
			}
			try {
				setMobilecode(temp.getInt("mobilecode"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A missing weather_version leaves the field at 0, with nothing logged.
			try {
				setWeather_version(temp.getInt("weather_version"));
			} catch (Exception e) {
			}
			setImage(temp.getString("image"));
			setIsCommentLogin(temp.getJSONObject("config").getJSONObject("comment").getInt("islogin"));
			setIsOpen(temp.getJSONObject("config").getJSONObject("comment").getInt("isopen"));
			try {
				setSohu_changyan(temp.getJSONObject("config").getJSONObject("comment").getInt("sohu_changyan"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setSohu_changyan_appid(temp.getJSONObject("config").getJSONObject("comment").getString("sohu_changyan_appid"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setSohu_changyan_appsecret(temp.getJSONObject("config").getJSONObject("comment").getString("sohu_changyan_appsecret"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The four baoliao limits are required; only the upload address is optional. A missing
			// max_picnum, for example, leaves max_picnum and max_picsize at 0 and stops parsing
			// before the display settings.
			setIsBaoliaoLogin(temp.getJSONObject("config").getJSONObject("baoliao").getInt("islogin"));
			setBaoliaomax_videosize(temp.getJSONObject("config").getJSONObject("baoliao").getInt("max_videosize"));
			setBaoliaomax_picnum(temp.getJSONObject("config").getJSONObject("baoliao").getInt("max_picnum"));
			setBaoliaomax_picsize(temp.getJSONObject("config").getJSONObject("baoliao").getInt("max_picsize"));
			try {
				setBaoliaoUploadUrl(temp.getJSONObject("config").getJSONObject("baoliao").getString("upload"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				setShareApi(temp.getJSONObject("config").getString("api"));
			} catch (Exception e) {
			}
			// menu and thumb_align are the last required keys; nothing read after this point can
			// abort the constructor.
			setMenuArray(temp.getJSONObject("config").getJSONObject("display").getString("menu"));
			setThumb_align(temp.getJSONObject("config").getJSONObject("display").getString("thumb_align"));
			Headline headline;
			try {
				// Headline is optional; any failure building it leaves headline null.
				headline = new Headline(temp.getJSONObject("config").getJSONObject("display").getJSONObject("headline"));
				setHeadline(headline);
			} catch (Exception e) {
			}
			
			// The five weibo values share one try, so they fill in order until the first missing
			// key. With enabled and nickname present but platform absent, platform, userid and
			// username stay null.
			try {
				setWeiboEnabled(temp.getJSONObject("config").getJSONObject("weibo").getInt("enabled"));
				setWeiboNickname(temp.getJSONObject("config").getJSONObject("weibo").getString("nickname"));
				setWeiboPlatform(temp.getJSONObject("config").getJSONObject("weibo").getString("platform"));
				setWeiboUserid(temp.getJSONObject("config").getJSONObject("weibo").getString("userid"));
				setWeiboUsername(temp.getJSONObject("config").getJSONObject("weibo").getString("username"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reads config.api again and sets the same value as above. It converts the text to
			// models only when Tool.isStringDataNull says it holds data. An empty array throws
			// ListAreEmptyException, which is swallowed and leaves shareApiModels null.
			try {
				String api= temp.getJSONObject("config").getString("api");
				setShareApi(api);
				if (!Tool.isStringDataNull(api))
					setShareApiModels(backShareApiModels(api));
			} catch (Exception e) {
			}
			
			// The style values and the top-level screen_duration share one try. On any failure,
			// nav and both buttons are reset to BgTool.DEFAULT_BG_COLOR, background to an empty
			// string and duration to "0", overwriting values already read. Model is not reset, so
			// it keeps whatever was read before the failure. For example, if only screen_duration
			// is missing, the server's nav and button colours are replaced by the defaults.
			try 
			{
				setModel(temp.getJSONObject("style").getString("model"));
				setNavDefault(temp.getJSONObject("style").getString("nav"));
				setBackgroundDefault(temp.getJSONObject("style").getString("background"));
				setButton0Default(temp.getJSONObject("style").getString("button0"));
				setButton1Default(temp.getJSONObject("style").getString("button1"));
			    setScreen_durationDefault(temp.getString("screen_duration"));
			} 
			catch (Exception e) 
			{

				setNavDefault(BgTool.DEFAULT_BG_COLOR);
				setBackgroundDefault("");
				setButton0Default(BgTool.DEFAULT_BG_COLOR);
				setButton1Default(BgTool.DEFAULT_BG_COLOR);
				setScreen_durationDefault("0");
			}
		} catch (JSONException e) 
		{
			
		}
		
		
	}

	/**
	 * Parses the text as a JSON array and builds one ShareApiModel per element, in array order. It
	 * throws JSONException when the text is not an array or an element is not an object, and
	 * ListAreEmptyException for "[]", so callers never receive an empty list.
	 */
	public static  ArrayList<ShareApiModel> backShareApiModels(String string) throws JSONException, ListAreEmptyException, DataInvalidException
	{
		ArrayList<ShareApiModel>ShareApiModel = new ArrayList<ShareApiModel>();
		JSONArray BigArray = new JSONArray(string);
		int Size = BigArray.length();
		if (Size == 0)
			throw new ListAreEmptyException();
		if (Size != 0)
			for (int i = 0; i < Size; i++)
				ShareApiModel.add(new ShareApiModel(BigArray.getJSONObject(i)));
		return ShareApiModel;
	}
	/**
	 * Parses SplashData's shareApi text afresh rather than using shareApiModels, and returns the
	 * first entry whose alias equals GetShareApiinfo. It never returns null: no match, a shareApi
	 * that Tool.isStringDataNull treats as no data, or any parse failure yields a ShareApiModel
	 * built with the no-argument constructor. A null SplashData throws NullPointerException, and
	 * so does a null GetShareApiinfo once a non-empty list is parsed.
	 */
	public static  ShareApiModel backShareApiModel(SplashData SplashData,String GetShareApiinfo)
	{
		ShareApiModel mShareApiModel = new ShareApiModel();
	    if (!Tool.isStringDataNull(SplashData.getShareApi()))
			try {
				ArrayList<ShareApiModel>ShareApiModels = backShareApiModels(SplashData.getShareApi());
				for (int i = 0; i < ShareApiModels.size(); i++) 
					if (GetShareApiinfo.equals(ShareApiModels.get(i).getAlias())) 
					{
						mShareApiModel = ShareApiModels.get(i);
						break;
					}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ListAreEmptyException e) {
				e.printStackTrace();
			} catch (DataInvalidException e) {
				e.printStackTrace();
			}

		return mShareApiModel;
	}
	/**
	 * Returns false for every instance, whatever was parsed.
	 */
	@Override
	public boolean checkValid() 
	{

		return false;
	}
	@Override
	public String getUserface() 
	{
		return null;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getApp_version() {
		return app_version;
	}
	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
	public int getCategory_version() {
		return category_version;
	}
	public void setCategory_version(int category_version) {
		this.category_version = category_version;
	}
	
	public int getSquare_version() {
		return square_version;
	}
	public void setSquare_version(int square_version) {
		this.square_version = square_version;
	}
	public int getIsCommentLogin() {
		return isCommentLogin;
	}
	public void setIsCommentLogin(int isCommentLogin) {
		this.isCommentLogin = isCommentLogin;
	}
	
	public int getIsBaoliaoLogin() {
		return isBaoliaoLogin;
	}
	public void setIsBaoliaoLogin(int isBaoliaoLogin) {
		this.isBaoliaoLogin = isBaoliaoLogin;
	}
	public int getBaoliaomax_picnum() {
		return Baoliaomax_picnum;
	}
	public void setBaoliaomax_picnum(int baoliaomax_picnum) {
		Baoliaomax_picnum = baoliaomax_picnum;
	}
	public int getBaoliaomax_videosize() {
		return Baoliaomax_videosize;
	}
	public void setBaoliaomax_videosize(int baoliaomax_videosize) {
		Baoliaomax_videosize = baoliaomax_videosize;
	}
	public String getShareApi() {
		return shareApi;
	}
	public void setShareApi(String shareApi) {
		this.shareApi = shareApi;
	}
	public int getBaoliaomax_picsize() {
		return Baoliaomax_picsize;
	}
	public void setBaoliaomax_picsize(int baoliaomax_picsize) {
		Baoliaomax_picsize = baoliaomax_picsize;
	}
	public String getApp_version_url() {
		return app_version_url;
	}
	public void setApp_version_url(String app_version_url) {
		this.app_version_url = app_version_url;
	}
	public String getApp_version_des() {
		return app_version_des;
	}
	public void setApp_version_des(String app_version_des) {
		this.app_version_des = app_version_des;
	}
	public int getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}
	public int getWeather_version() {
		return weather_version;
	}
	public void setWeather_version(int weather_version) {
		this.weather_version = weather_version;
	}
	public int getWeiboEnabled() {
		return weiboEnabled;
	}
	public void setWeiboEnabled(int weiboEnabled) {
		this.weiboEnabled = weiboEnabled;
	}
	public String getWeiboPlatform() {
		return weiboPlatform;
	}
	public void setWeiboPlatform(String weiboPlatform) {
		this.weiboPlatform = weiboPlatform;
	}
	public String getWeiboUserid() {
		return weiboUserid;
	}
	public void setWeiboUserid(String weiboUserid) {
		this.weiboUserid = weiboUserid;
	}
	public String getWeiboUsername() {
		return weiboUsername;
	}
	public void setWeiboUsername(String weiboUsername) {
		this.weiboUsername = weiboUsername;
	}
	public String getWeiboNickname() {
		return weiboNickname;
	}
	public void setWeiboNickname(String weiboNickname) {
		this.weiboNickname = weiboNickname;
	}
	public String getThumb_align() {
		return thumb_align;
	}
	public void setThumb_align(String thumb_align) {
		this.thumb_align = thumb_align;
	}
	public Headline getHeadline() {
		return headline;
	}
	public void setHeadline(Headline headline) {
		this.headline = headline;
	}
	public ArrayList<ShareApiModel> getShareApiModels() {
		return shareApiModels;
	}
	public void setShareApiModels(ArrayList<ShareApiModel> shareApiModels) {
		this.shareApiModels = shareApiModels;
	}
	public String getMenuArray() {
		return menuArray;
	}
	public void setMenuArray(String menuArray) {
		this.menuArray = menuArray;
	}
	public String getNavDefault() {
		return navDefault;
	}
	public void setNavDefault(String navDefault) {
		this.navDefault = navDefault;
	}
	public String getButton0Default() {
		return button0Default;
	}
	public void setButton0Default(String button0Default) {
		this.button0Default = button0Default;
	}
	public String getButton1Default() {
		return button1Default;
	}
	public void setButton1Default(String button1Default) {
		this.button1Default = button1Default;
	}
	public String getBackgroundDefault() {
		return backgroundDefault;
	}
	public void setBackgroundDefault(String backgroundDefault) {
		this.backgroundDefault = backgroundDefault;
	}
	public String getScreen_durationDefault() {
		return screen_durationDefault;
	}
	public void setScreen_durationDefault(String screen_durationDefault) {
		this.screen_durationDefault = screen_durationDefault;
	}
	@Override
	public String getLocalImagePath() {
		return null;
	}
	/**
	 * Ignores its argument; getLocalImagePath always returns null for this type.
	 */
	@Override
	public void setLocalImagePath(String localImagePath) {
		
		
	}
	public String getLowestid() {
		return lowestid;
	}
	public void setLowestid(String lowestid) {
		this.lowestid = lowestid;
	}
	public String getBaoliaoUploadUrl() {
		return BaoliaoUploadUrl;
	}
	public void setBaoliaoUploadUrl(String baoliaoUploadUrl) {
		BaoliaoUploadUrl = baoliaoUploadUrl;
	}
	public int getSohu_changyan() {
		return sohu_changyan;
	}
	public void setSohu_changyan(int sohu_changyan) {
		this.sohu_changyan = sohu_changyan;
	}
	public String getSohu_changyan_appid() {
		return sohu_changyan_appid;
	}
	public void setSohu_changyan_appid(String sohu_changyan_appid) {
		this.sohu_changyan_appid = sohu_changyan_appid;
	}
	public String getSohu_changyan_appsecret() {
		return sohu_changyan_appsecret;
	}
	public void setSohu_changyan_appsecret(String sohu_changyan_appsecret) {
		this.sohu_changyan_appsecret = sohu_changyan_appsecret;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
}
