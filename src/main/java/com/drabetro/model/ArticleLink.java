/*
 * Parses and holds the detail of an external-link article from a JSON object, on top of the null
 * check and bitmap cache of DrabetroItem. The required keys are read first, so a missing one
 * aborts the rest. The parsed thumbnail also serves as the image address that getUserface reports,
 * and the local file path is filled in afterwards through setLocalImagePath.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外链文章（活动直播）的详情：用内置浏览器打开 linkto 指向的网页，可收藏、分享、评论（topicid）。
 */
public class ArticleLink extends DrabetroItem {

	private static final long serialVersionUID = 1L;

	private int contentid;
	private String title;
	private String description;
	private String thumb;
	private String shareurl;
	private String linkto;
	private int comments;
	private int allowcomment;
	private int topicid;
	private String localImagePath;

	public ArticleLink() {
	}

	/**
	 * contentid、title、linkto 必须有，缺少其中一个时停止解析，之后的字段保持默认值；
	 * description、thumb、shareurl 缺省为空串，comments、allowcomment、topicid 缺省为 0。
	 */
	public ArticleLink(JSONObject data) throws DataInvalidException {
		// Throws DataInvalidException for null data before any key is read, so the try block below
		// never sees null.
		super(data);
		try {
			// getInt throws JSONException when the key is absent or not numeric, and the empty
			// catch then leaves this and every later field at its default; for example, a missing
			// linkto leaves description null rather than an empty string.
			setContentid(data.getInt("contentid"));
			setTitle(data.getString("title"));
			setLinkto(data.getString("linkto"));
			setDescription(data.optString("description"));
			String thumbPath = data.optString("thumb");
			// 空的缩略图保持 null
			if (!Tool.isStringDataNull(thumbPath)) {
				setThumb(thumbPath);
			}
			setShareurl(data.optString("shareurl"));
			setComments(data.optInt("comments"));
			setAllowcomment(data.optInt("allowcomment"));
			setTopicid(data.optInt("topicid"));
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		// Returns null when the JSON had no usable thumbnail, because thumb is only assigned in
		// that case.
		return getThumb();
	}

	public int getContentid() {
		return contentid;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getLinkto() {
		return linkto;
	}

	public void setLinkto(String linkto) {
		this.linkto = linkto;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getAllowcomment() {
		return allowcomment;
	}

	public void setAllowcomment(int allowcomment) {
		this.allowcomment = allowcomment;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}
}
