/*
 * Parses a push message from JSON and holds it as a row of the message table. The JSON constructor
 * fills the title, body, target ids and receive time. The row id, read flag and type are not in
 * the push payload, so they stay 0 until set through setters.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息，保存在 messageList 表中。id 为表中的行 id；contentid、modelid 指向要打开的内容；
 * title 为标题，alert 为消息正文；isRead 为 1 表示已读；type 为 1 表示推送收到的消息。
 */
public class NotificationContent {

	private int id;
	private int contentid;
	private int modelid;
	private String title;
	private String alert;
	private String createdTime;
	private int isRead;
	private int type;

	public NotificationContent() {
	}

	/**
	 * 解析推送的消息，例如
	 * {"offline":"false","content":"...","modelid":"44","contentid":"365037","title":"..."}：
	 * content 为消息正文。title 与 content 必须有；contentid、modelid 可以缺省（为 0）。
	 * createdTime 记为收到消息的时间。
	 */
	public NotificationContent(JSONObject data) throws DataInvalidException, JSONException {
		if (data == null) {
			throw new DataInvalidException();
		}
		setTitle(data.getString("title"));
		setAlert(data.getString("content"));
		// optInt also parses numeric strings, so "365037" in the sample becomes 365037; a missing
		// or non-numeric value gives 0.
		setContentid(data.optInt("contentid"));
		setModelid(data.optInt("modelid"));
		// Uses the device clock and default time zone with a 24-hour year-month-day
		// hours:minutes:seconds pattern. The fixed Locale.CHINA makes the text independent of the
		// device's default locale.
		setCreatedTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getContentid() {
		return contentid;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	public int getModelid() {
		return modelid;
	}

	public void setModelid(int modelid) {
		this.modelid = modelid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
