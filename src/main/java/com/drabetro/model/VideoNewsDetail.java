/*
 * Parses and holds a video news detail from JSON. Two constructors share parse for the text and
 * number keys and differ only in where the thumbnail points. The online form keeps the thumbnail's
 * web address. The offline form rewrites it to a file under a given image directory and also
 * records that file as the local image path, so the stored copy is reused. getUserface reports
 * whatever thumb ended up being.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频新闻的详情：视频地址、标题、描述、来源与发布时间，可分享、评论（topicid）。
 */
public class VideoNewsDetail extends DrabetroItem {

	private static final long serialVersionUID = 1L;

	private int contentid;
	private String title;
	private String description;
	private String thumb;
	private String shareurl;
	private String video;
	private String published;
	private String source;
	private int comments;
	private int allowcomment;
	private int topicid;
	private String localImagePath;

	public VideoNewsDetail() {
	}

	/**
	 * contentid、title、video 必须有，缺少其中一个时停止解析，之后的字段保持默认值；
	 * 其余的键可以缺省：文字为空串，数字为 0。published 为发布时间（秒）。
	 */
	public VideoNewsDetail(JSONObject data) throws DataInvalidException {
		super(data);
		try {
			parse(data);
			String thumbPath = data.optString("thumb");
			// An empty thumbnail leaves thumb null, so in the online form getUserface returns
			// null.
			if (!Tool.isStringDataNull(thumbPath)) {
				setThumb(thumbPath);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 离线数据：缩略图改用 imagePath 目录下的本地文件（网络地址去掉 "http://" 前缀后的路径），
	 * 没有缩略图时记为 "offline"。
	 */
	public VideoNewsDetail(JSONObject data, String imagePath) throws DataInvalidException {
		super(data);
		try {
			parse(data);
			String thumbPath = data.optString("thumb");
			// Here an empty thumbnail becomes the literal "offline" instead of null, so once parse
			// has succeeded getUserface does not return null for offline items.
			if (Tool.isStringDataNull(thumbPath)) {
				setThumb("offline");
			} else {
				// Splits at each "//". For "a//b/c.jpg", path[1] is "b/c.jpg", so thumb becomes
				// imagePath + "/b/c.jpg". If there is a second "//", only the piece before it is
				// kept. Text without "//" is used as is and gets no local path.
				String[] path = thumbPath.split("\\/\\/");
				if (path.length > 1) {
					setThumb(imagePath + "/" + path[1]);
					setLocalImagePath(imagePath + "/" + path[1]);
				} else {
					setThumb(thumbPath);
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * The first three reads throw JSONException when their key is missing; the constructors catch
	 * it, so the later keys and the thumbnail keep their defaults. The optional keys fall back to
	 * an empty string or 0.
	 */
	private void parse(JSONObject data) throws JSONException {
		setContentid(data.getInt("contentid"));
		setTitle(data.getString("title"));
		setVideo(data.getString("video"));
		setDescription(data.optString("description"));
		setShareurl(data.optString("shareurl"));
		setPublished(data.optString("published"));
		setSource(data.optString("source"));
		setComments(data.optInt("comments"));
		setAllowcomment(data.optInt("allowcomment"));
		setTopicid(data.optInt("topicid"));
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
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

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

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
