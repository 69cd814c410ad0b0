/*
 * Builds a video list entry from a JSON object. It reads the content id, title, thumbnail, comment
 * count, description, sort time and play time into fields, and it tags the entry with the fixed
 * app name "app:video". The superclass constructor first handles the same JSON, and then the
 * fields are filled in a fixed order. A missing or mistyped key throws JSONException, which stops
 * the filling at that key and leaves the later fields at their defaults. The second constructor
 * also records a category id and a last refresh time before any key is read.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoNews extends DrabeTroItemBase implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sorttime;
    private int comments;
    private int playtime;
    private String localImagePath;
    private String appName;

    public VideoNews(JSONObject data) throws DataInvalidException {
        super(data);
        try {
            // The app name is set before any JSON lookup, so it is present even when the first key
            // is missing.
            setAppName("app:video");
            setContentid(data.getInt("contentid"));
            setTitle(data.getString("title"));
            String thumbPath = data.getString("thumb");
            setThumb(thumbPath);

            setComments(data.getInt("comments"));
            setDescription(data.getString("description"));
            setSorttime(data.getString("sorttime"));
            setPlaytime(data.getInt("playtime"));
        } catch (JSONException e) {

        }
    }

    /**
     * Reads the same keys as the one-argument constructor. The caller's category id and refresh
     * time are stored before parsing, so they are kept even when a key lookup fails.
     */
    public VideoNews(JSONObject data, String lastRefreshTime, int catid) throws DataInvalidException {
        super(data);
        try {
            setAppName("app:video");
            setCataId(catid);
            setLastRefreshTime(lastRefreshTime);

            setContentid(data.getInt("contentid"));
            setTitle(data.getString("title"));
            String thumbPath = data.getString("thumb");
            setThumb(thumbPath);

            setComments(data.getInt("comments"));
            setDescription(data.getString("description"));
            setSorttime(data.getString("sorttime"));
            setPlaytime(data.getInt("playtime"));
        } catch (JSONException e) {

        }
    }

    /**
     * Leaves the fields declared here at their defaults, to be filled through the setters.
     */
    public VideoNews() {
    }

    @Override
    public String getTitle() {

        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getThumb() {

        return thumb;
    }

    @Override
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public String getDescription() {

        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean checkValid() {

        return false;
    }

    /**
     * The user face is the thumbnail URL, so both getters return one value.
     */
    @Override
    public String getUserface() {

        return getThumb();
    }

    public String getSorttime() {

        return sorttime;
    }

    public void setSorttime(String sorttime) {
        this.sorttime = sorttime;
    }

    public int getComments() {

        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    @Override
    public int getContentid() {

        return contentid;
    }

    @Override
    public void setContentid(int contentid) {
        this.contentid = contentid;
    }

    public int getPlaytime() {

        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    /**
     * Neither JSON constructor fills this; only setLocalImagePath stores it.
     */
    @Override
    public String getLocalImagePath() {

        return localImagePath;
    }

    @Override
    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getAppName() {

        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

}
