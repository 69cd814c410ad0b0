/*
 * Parses one field of a sign-up form from JSON. Four keys are required and read first; the rest
 * are optional and each read in its own try, so their absence leaves 0 or null, and the "options"
 * array becomes a list of FiledsOption.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSignUpField extends DrabetroItem {
	private String name;
	private String text;
	private String type;
	private int need;
	private String rule;
	private int limit;
	private int sizelimit;
	private String fileext;
	private int optionid;
	private ArrayList<FiledsOption> filedsOptions;

	public ActionSignUpField() {

	}

	public ActionSignUpField(JSONObject jo) throws DataInvalidException {
		super(jo);
		// Only a missing or mistyped required key reaches the outer catch, and it also skips every
		// optional key after it.
		try {
			setName(jo.getString("name"));
			setText(jo.getString("text"));
			setType(jo.getString("type"));
			setNeed(jo.getInt("need"));
			// Each optional lookup catches every Exception, not just JSONException, so a failure
			// here never stops the keys that follow.
			try {
				setOptionid(jo.getInt("optionid"));
			} catch (Exception e) {
			}
			try {
				setRule(jo.getString("rule"));
			} catch (Exception e) {

			}
			try {
				setLimit(jo.getInt("limit"));
			} catch (Exception e) {
			}
			try {
				setSizelimit(jo.getInt("sizelimit"));
			} catch (Exception e) {
			}
			try {
				setFileext(jo.getString("fileext"));
			} catch (Exception e) {
			}
			// The list is assigned only after all options are built, so if building any option
			// throws, or the array is empty or missing, filedsOptions stays null; e.g. three
			// options with the second failing give null, not a one-element list.
			try {
				JSONArray BigArray = jo.getJSONArray("options");
				int i = 0;
				int l = BigArray.length();
				if (l != 0) {
					ArrayList<FiledsOption> fs = new ArrayList<FiledsOption>();
					for (; i < l; i++) {
						fs.add(new FiledsOption(BigArray.getJSONObject(i)));
					}
					setFiledsOptions(fs);
				}
			} catch (Exception e) {
			}

		} catch (JSONException e) {
		}
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getNeed() {
		return need;
	}

	public void setNeed(int need) {
		this.need = need;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getSizelimit() {
		return sizelimit;
	}

	public void setSizelimit(int sizelimit) {
		this.sizelimit = sizelimit;
	}

	public String getFileext() {
		return fileext;
	}

	public void setFileext(String fileext) {
		this.fileext = fileext;
	}

	public ArrayList<FiledsOption> getFiledsOptions() {
		return filedsOptions;
	}

	public void setFiledsOptions(ArrayList<FiledsOption> filedsOptions) {
		this.filedsOptions = filedsOptions;
	}

	public int getOptionid() {
		return optionid;
	}

	public void setOptionid(int optionid) {
		this.optionid = optionid;
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localPath) {

	}

}
