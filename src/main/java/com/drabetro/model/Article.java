/*
 * Parses an article from JSON into plain properties, optionally rewriting its thumbnail to a local
 * file path under a stream directory. Both constructors read in the same tiers: the ad script on
 * its own, a required block whose first failure ends parsing, and a block whose failure returns
 * early; allowcomment is read last and alone. The read flag, full-text flag and store time are
 * never set from JSON and change only through their setters.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class Article extends DrabetroItem {
	private String title;
	private String thumb;
	private String description;
	private int modelid;
	private int comments;
	private int topicid;
	private int isReaded;
	private int isFull;// 是否是全文
	private int contentid;
	private String shareurl;
	private String localImagePath;
	private String published;
	private String source;
	private String content;
	private int allowcomment;
	private String scriptUrl;// 脚本url
	private String storeTime;// 收藏时间

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Article() {

	}

	public Article(JSONObject BigObject) throws DataInvalidException {
		super(BigObject);

		try {
			// The ad script sits under "ads" then "mobile"; it is caught separately so articles
			// without ads still parse.
			try {
				setScriptUrl(BigObject.getJSONObject("ads")
						.getJSONObject("mobile").getString("script"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A missing key from here to "shareurl" is swallowed by the outer catch, leaving it
			// and all later fields unset.
			setContentid(BigObject.getInt("contentid"));
			setTopicid(BigObject.getInt("topicid"));
			setComments(BigObject.getInt("comments"));
			setDescription(BigObject.getString("description"));
			setTitle(BigObject.getString("title"));
			setShareurl(BigObject.getString("shareurl"));
			// Any failure in this block prints and returns at once, so fields set before it keep
			// their values and allowcomment is never read; e.g. a missing "source" leaves thumb,
			// content and allowcomment unset.
			try {
				setModelid(BigObject.getInt("modelid"));
				setPublished(BigObject.getString("published"));
				setSource(BigObject.getString("source"));
				String thumbPath = BigObject.getString("thumb");
				// The thumb is kept only when Tool.isStringDataNull returns false for it;
				// otherwise thumb stays null.
				if (!Tool.isStringDataNull(thumbPath)) {
					setThumb(thumbPath);
				}
				setContent(BigObject.getString("content"));
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}

			try {
				setAllowcomment(BigObject.getInt("allowcomment"));
			} catch (Exception ex) {
			}

		} catch (JSONException e) {
		}
	}

	/**
	 * 缩略图改用 streamPath 下的本地路径
	 * 
	 * */
	public Article(JSONObject BigObject, String streamPath)
			throws DataInvalidException {
		super(BigObject);

		try {
			try {
				setScriptUrl(BigObject.getJSONObject("ads")
						.getJSONObject("mobile").getString("script"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			setContentid(BigObject.getInt("contentid"));
			setTopicid(BigObject.getInt("topicid"));
			setComments(BigObject.getInt("comments"));
			setDescription(BigObject.getString("description"));
			setTitle(BigObject.getString("title"));
			setShareurl(BigObject.getString("shareurl"));
			try {
				setModelid(BigObject.getInt("modelid"));
				setPublished(BigObject.getString("published"));
				setSource(BigObject.getString("source"));
				String thumbPath = BigObject.getString("thumb");
				try {
					if (Tool.isStringDataNull(thumbPath)) {
						setThumb("offline");
					} else {
						String[] needxx = thumbPath.split("\\/\\/");
						setThumb(streamPath + "/" + needxx[1]);
						setLocalImagePath(streamPath + "/" + needxx[1]);
					}
				} catch (Exception ex) {
					// 无法转为本地路径时保留原地址
					if (!Tool.isStringDataNull(thumbPath)) {
						// Reached when the path has no "//", since needxx then has a single
						// element and index 1 throws; the original thumb is kept and
						// localImagePath stays null.
						setThumb(thumbPath);
					}

				}
				setContent(BigObject.getString("content"));
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}

			try {
				setAllowcomment(BigObject.getInt("allowcomment"));
			} catch (Exception ex) {
			}

		} catch (JSONException e) {
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		// Returns the thumbnail, which after the streamPath constructor is the local path or
		// "offline".
		return getThumb();
	}

	public int getModelid() {
		return modelid;
	}

	public void setModelid(int modelid) {
		this.modelid = modelid;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public int getIsFull() {
		return isFull;
	}

	public void setIsFull(int isFull) {
		this.isFull = isFull;
	}

	public int getContentid() {
		return contentid;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	/**
	 * Stores the path set by the streamPath constructor; the plain constructor never sets it, so
	 * it stays null there.
	 */
	@Override
	public void setLocalImagePath(String localPath) {
		localImagePath = localPath;

	}

	public int getAllowcomment() {
		return allowcomment;
	}

	public void setAllowcomment(int allowcomment) {
		this.allowcomment = allowcomment;
	}

	public String getScriptUrl() {
		return scriptUrl;
	}

	public void setScriptUrl(String scriptUrl) {
		this.scriptUrl = scriptUrl;
	}

	public String getStoreTime() {
		return storeTime;
	}

	public void setStoreTime(String storeTime) {
		this.storeTime = storeTime;
	}
}
