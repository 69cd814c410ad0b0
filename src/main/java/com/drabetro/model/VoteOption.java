/*
 * Parses one poll option from JSON. Its thumbnail is the image address returned by getUserface,
 * and the local image path is set afterwards through the setter.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票的一个选项：选项 id、名称、图片、链接（视频地址）、票数和所占百分比
 */
public class VoteOption extends DrabetroItem {

	private static final long serialVersionUID = 1L;

	private int optionid;
	private String name;
	private String thumb;
	private String link;
	private int votes;
	/** 百分比的数字文本，例如 "33.3" */
	private String percent;
	private String localImagePath;

	public VoteOption() {
	}

	/**
	 * optionid 与 name 必须有，缺少时停止解析；thumb、link 缺省为空串，votes 缺省为 0，
	 * percent 缺省为 "0"。
	 */
	public VoteOption(JSONObject data) throws DataInvalidException {
		// If optionid or name is absent, the later keys are skipped: thumb and link stay null,
		// votes stays 0, and percent stays null instead of "0".
		super(data);
		try {
			setOptionid(data.getInt("optionid"));
			setName(data.getString("name"));
			// A missing thumb is stored as an empty string rather than null, so getUserface
			// returns "" for an option without a picture.
			setThumb(data.optString("thumb"));
			setLink(data.optString("link"));
			setVotes(data.optInt("votes"));
			// The fallback "0" applies only when the key is missing; a numeric 33.3 in the JSON is
			// stored as the text "33.3".
			setPercent(data.optString("percent", "0"));
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return getThumb();
	}

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	public int getOptionid() {
		return optionid;
	}

	public void setOptionid(int optionid) {
		this.optionid = optionid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getVotes() {
		return votes;
	}

	public void setVotes(int votes) {
		this.votes = votes;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
}
