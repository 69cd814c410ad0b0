/*
 * Extends the parent news item parsed from the same JSON with survey data: schedule, sharing,
 * comment and login flags, answer counters, and the questions as ActionSignUpField entries. The
 * constructor reads the scalar keys first and the questions last, so the question list is filled
 * only when every earlier required key is present.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyContent extends News
{
	private String   bgimg;
	public String getBgimg() {
		return bgimg;
	}
	public void setBgimg(String bgimg) {
		this.bgimg = bgimg;
	}
	private String   published;
	private String   shareurl;
	private long     starttime;
	private long     endtime;
	private int allowcomment;
	private int checklogined;
	private ArrayList<ActionSignUpField> actionSignUpField;
	private int  total;//提交次数
	private int  maxanswers;
	private int  topicid;

	public SurveyContent()
	{
		
	}

	/**
	 * Keys from published to topicid are required. The first missing one throws JSONException into
	 * the silent outer catch, so a missing maxanswers, for example, leaves maxanswers, total and
	 * topicid at 0 and reads no questions.
	 */
	public SurveyContent(JSONObject temp) throws DataInvalidException
	{
        super(temp);
		try
		{
			setPublished(temp.getString("published"));
			setShareurl(temp.getString("shareurl"));
			setStarttime(temp.getLong("starttime"));
			setEndtime(temp.getLong("endtime"));
			setAllowcomment(temp.getInt("allowcomment"));
			setChecklogined(temp.getInt("checklogined"));
			setMaxanswers(temp.getInt("maxanswers"));
			setTotal(temp.getInt("total"));
			setTopicid(temp.getInt("topicid"));
			try {
				setBgimg(temp.getString("bgimg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try 
			{
				// The list is set only after every element parses. An empty array returns early,
				// and any failure, including a missing questions key, is swallowed; either way
				// actionSignUpField stays null.
				JSONArray Array = temp.getJSONArray("questions");
				int Length = Array.length();
				 if (Length == 0)
				      return;
				 ArrayList<ActionSignUpField> mActionSignUpField = new ArrayList<ActionSignUpField>();
				 for (int i = 0; i < Length; i++)
					 mActionSignUpField.add(new ActionSignUpField(Array.getJSONObject(i)));
			     setActionSignUpField(mActionSignUpField);
			 }
			catch (Exception e) 
			{
				
			}
		} 
		catch (JSONException e) 
		{
			
		}
		
	}

	/**
	 * Overrides the parent's accessor, so callers holding this object as News read the value
	 * stored here from the published key.
	 */
	@Override
	public String getPublished() {
		return published;
	}

	@Override
	public void setPublished(String published) {
		this.published = published;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
	/**
	 * Like getPublished, this override reads this class's own field rather than the parent's.
	 */
	@Override
	public int getAllowcomment() {
		return allowcomment;
	}
	@Override
	public void setAllowcomment(int allowcomment) {
		this.allowcomment = allowcomment;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getMaxanswers() {
		return maxanswers;
	}

	public void setMaxanswers(int maxanswers) {
		this.maxanswers = maxanswers;
	}

	public int getChecklogined() {
		return checklogined;
	}

	public void setChecklogined(int checklogined) {
		this.checklogined = checklogined;
	}

	public ArrayList<ActionSignUpField> getActionSignUpField() {
		return actionSignUpField;
	}

	public void setActionSignUpField(ArrayList<ActionSignUpField> actionSignUpField) {
		this.actionSignUpField = actionSignUpField;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}
	
}
