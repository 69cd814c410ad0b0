/*
 * Parses a sign-up form from JSON: the content and model ids, a title and one ActionSignUpField
 * per entry of the "fields" array, in array order.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSignUpContent extends DrabetroItem {

	private int contentid;
	private int modelid;
	private String title;
	private ArrayList<ActionSignUpField> actionSignUpField;

	public ActionSignUpContent() {

	}

	public ActionSignUpContent(JSONObject jo) throws DataInvalidException {
		super(jo);
		// A missing or mistyped key is swallowed and ends parsing, leaving later values unset;
		// "fields" is read last, so the ids and title survive its absence.
		try {
			setContentid(jo.getInt("contentid"));
			setModelid(jo.getInt("modelid"));
			setTitle(jo.getString("title"));
			JSONArray BigArray = jo.getJSONArray("fields");
			int i = 0;
			int l = BigArray.length();
			// An empty "fields" array leaves the field list null rather than empty, so callers
			// must check for null; the list is set only after every entry has been built.
			if (l != 0) {
				ArrayList<ActionSignUpField> fs = new ArrayList<ActionSignUpField>();
				for (; i < l; i++) {
					fs.add(new ActionSignUpField(BigArray.getJSONObject(i)));
				}
				setActionSignUpField(fs);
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

	public ArrayList<ActionSignUpField> getActionSignUpField() {
		return actionSignUpField;
	}

	public void setActionSignUpField(
			ArrayList<ActionSignUpField> actionSignUpField) {
		this.actionSignUpField = actionSignUpField;
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localPath) {

	}

}
