/*
 * Builds a microblog post model from a JSON object: its text fields, counts and author, an
 * optional image list, an optional video, and an optional nested post of the same type. The
 * required fields are read first inside one try block, so the first missing one ends parsing and
 * leaves every later field at its default, including images, video and source. Each optional part
 * has its own try block, so a failure in one leaves the others intact. The nested source is parsed
 * by calling the same constructor again, so the chain is as deep as the JSON nesting.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmsWeibo extends DrabetroItem {
    private String id;

    private String created;

    private String text;

    private WeiboUser user;

    /**
     * Null when the image array is absent, empty, or has any element that fails to parse; the
     * constructor never stores an empty list.
     */
    private ArrayList<WeiboImage> weiboImages;

    private int reposts;

    private int comments;

    private String from;

    private String videoThumb;

    private String videoUrl;

    /**
     * Local file path that ImageUtil derives from the video thumbnail URL; set only when the video
     * object yields a thumb.
     */
    private String localVideoThumb;

    /**
     * Nested post parsed from the source key; null when that key is absent or fails to parse.
     */
    private CmsWeibo source;

    public CmsWeibo() {
    }

    /**
     * @param data
     * @throws DataInvalidException
     */
    public CmsWeibo(JSONObject data) throws DataInvalidException {
        super(data);

        try {
            // These seven reads share the outer try: if, say, from is missing, then reposts,
            // comments, user and all optional parts stay unset.
            this.setId(data.getString("id"));
            this.setCreated(data.getString("created"));
            this.setText(data.getString("text"));
            this.setFrom(data.getString("from"));
            this.setReposts(data.getInt("reposts"));
            this.setComments(data.getInt("comments"));
            this.setUser(new WeiboUser(data.getJSONObject("user")));
            try {
                // One bad element discards the whole list, because the list is stored only after
                // the loop finishes.
                JSONArray BigArray = data.getJSONArray("image");
                int length = BigArray.length();
                if (length != 0) {
                    ArrayList<WeiboImage> weiboImages = new ArrayList<WeiboImage>();
                    for (int i = 0; i < length; i++) {
                        weiboImages.add(new WeiboImage(BigArray
                                .getJSONObject(i)));
                    }
                    this.setWeiboImages(weiboImages);
                }
            } catch (Exception e) {
            }
            try {
                JSONObject video = data.getJSONObject("video");
                String thumb = video.getString("thumb");
                this.setVideoThumb(thumb);

                // 获取本地路径
                String url = thumb + ".jpg";
                // The lookup key is the thumb with .jpg appended, e.g. thumb t gives t.jpg. A
                // local path is stored only when ImageUtil returns one that Tool does not treat as
                // empty.
                if (!Tool.isStringDataNull(url)) {
                    String backLocalImagePath = ImageUtil
                            .createImageLocalPathByUrl(url);
                    if (!Tool.isStringDataNull(backLocalImagePath)) {
                        this.setLocalVideoThumb(backLocalImagePath);
                    }
                }
                // Read after the thumb, so a video object that has a thumb but no url keeps both
                // thumb fields and leaves videoUrl null.
                this.setVideoUrl(data.getJSONObject("video").getString("url"));
            } catch (JSONException e) {
            }
            try {
                // Recursive parse; any exception is swallowed and source stays null.
                this.setSource(new CmsWeibo(data.getJSONObject("source")));
            } catch (Exception e) {
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public boolean checkValid() {
        // Returns false unconditionally, whatever was parsed.
        return false;
    }

    @Override
    public String getUserface() {
        // Exposes the remote video thumbnail as the item's image, not the local path.
        return this.getVideoThumb();
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the created
     */
    public String getCreated() {
        return created;
    }

    /**
     * @param created the created to set
     */
    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the user
     */
    public WeiboUser getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(WeiboUser user) {
        this.user = user;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getReposts() {
        return reposts;
    }

    public void setReposts(int reposts) {
        this.reposts = reposts;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    /**
     * @return the weiboImages
     */
    public ArrayList<WeiboImage> getWeiboImages() {
        return weiboImages;
    }

    /**
     * @param weiboImages the weiboImages to set
     */
    public void setWeiboImages(ArrayList<WeiboImage> weiboImages) {
        this.weiboImages = weiboImages;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLocalVideoThumb() {
        return localVideoThumb;
    }

    public void setLocalVideoThumb(String localVideoThumb) {
        this.localVideoThumb = localVideoThumb;
    }

    public CmsWeibo getSource() {
        return source;
    }

    public void setSource(CmsWeibo source) {
        this.source = source;
    }

    @Override
    public String getLocalImagePath() {
        // Always null; the local video thumbnail path is kept in localVideoThumb instead.
        return null;
    }

    /**
     * Ignores the argument; nothing is stored.
     */
    @Override
    public void setLocalImagePath(String localPath) {

    }

}
