/*
 * Extends a news item with poll data parsed from JSON. That data covers start and end times,
 * display and type strings, comment permission, totals, the maximum number of selectable options,
 * whether the vote has ended, and a list of VoteOption entries built from the "option" array. The
 * News constructor processes the JSON first, and then this class reads its own keys in order. A
 * JSONException at any of these keys stops the rest. The "isend" key is read inside its own try,
 * so its absence does not keep the option list from being built.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteContent extends News {
    private int topicid;
    private String published;
    private String shareurl;
    private long starttime;
    private long endtime;
    private String display;
    private String type;
    private int allowcomment;
    private int total;
    private int maxoptions;
    /**
     * Stays null when the "option" array is empty or when parsing stops before the list is
     * assigned, so callers can see null rather than an empty list.
     */
    private ArrayList<VoteOption> options;
    private boolean isend;

    public boolean isIsend() {
        return isend;
    }

    public void setIsend(boolean isend) {
        this.isend = isend;
    }

    public VoteContent() {
        super();
    }

    public VoteContent(JSONObject data) throws DataInvalidException {
        super(data);
        try {
            setPublished(data.getString("published"));
            setShareurl(data.getString("shareurl"));
            setStarttime(data.getLong("starttime"));
            setEndtime(data.getLong("endtime"));
            setDisplay(data.getString("display"));
            setType(data.getString("type"));
            setAllowcomment(data.getInt("allowcomment"));
            setTotal(data.getInt("total"));
            setTopicid(data.getInt("topicid"));
            setMaxoptions(data.getInt("maxoptions"));


            // A missing or non-boolean "isend" only prints a stack trace and leaves isend false;
            // parsing then goes on to the option array.
            try {
                setIsend(data.getBoolean("isend"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each element becomes a VoteOption in array order, so a three-element array gives
            // options at indexes 0 to 2.
            JSONArray BigArray = data.getJSONArray("option");
            int length = BigArray.length();
            // An empty array skips list creation, so options keeps its previous value, which is
            // null for a freshly parsed object.
            if (length != 0) {
                ArrayList<VoteOption> VoteOptions = new ArrayList<VoteOption>();
                for (int i = 0; i < length; i++) {
                    // A non-object element throws JSONException here, and the outer catch then
                    // drops the partly built list because setOptions is never reached.
                    VoteOptions.add(new VoteOption(BigArray.getJSONObject(i)));
                }
                setOptions(VoteOptions);

            }

        } catch (JSONException e) {
        }
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    /**
     * getPublished and setPublished use the field declared in this class rather than any storage
     * kept by News.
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

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public int getMaxoptions() {
        return maxoptions;
    }

    public void setMaxoptions(int maxoptions) {
        this.maxoptions = maxoptions;
    }

    public ArrayList<VoteOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<VoteOption> options) {
        this.options = options;
    }
}
