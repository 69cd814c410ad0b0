/*
 * Describes one weibo image in two sizes parsed from JSON. For both "original" and "thumb" it
 * keeps the raw value, stores a copy with ".jpg" appended, and stores a local file path that
 * ImageUtil.createImageLocalPathByUrl derives from the suffixed URL. That local path is kept only
 * when Tool.isStringDataNull does not flag it. The original is processed in full before the thumb,
 * so a missing "thumb" key still leaves the original and its local path set.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboImage extends DrabetroItem implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * mhumb and moriginal keep the values exactly as received, without the ".jpg" extension.
     */
    private String mhumb;

    private String moriginal;

    private String thumb;

    private String original;

    private String localOriginal;

    private String localThumb;

    public String getMhumb() {
        return mhumb;
    }

    public void setMhumb(String mhumb) {
        this.mhumb = mhumb;
    }

    public String getMoriginal() {
        return moriginal;
    }

    public void setMoriginal(String moriginal) {
        this.moriginal = moriginal;
    }

    public WeiboImage() {
        super();
    }

    public WeiboImage(JSONObject data) throws DataInvalidException {
        super(data);

        try {

            String original = data.getString("original");
            setMoriginal(original);
            // A raw value "img/a" is stored in moriginal unchanged and in original as "img/a.jpg".
            original = original + ".jpg";
            setOriginal(original);
            if(!Tool.isStringDataNull(original)){
                // The local path is derived from the suffixed value, so it matches the ".jpg" URL
                // rather than the raw one.
                String backLocalImagePath = ImageUtil.createImageLocalPathByUrl(original);
            	if(!Tool.isStringDataNull(backLocalImagePath)){
                    setLocalOriginal(backLocalImagePath);
                }
            }
            // Same steps as for the original. A missing "thumb" key ends parsing here, leaving
            // thumb, mhumb and localThumb null.
            String thumb = data.getString("thumb");
            setMhumb(thumb);
            thumb = thumb + ".jpg";
            setThumb(thumb);
            if(!Tool.isStringDataNull(thumb)){
                String backLocalImagePath = ImageUtil.createImageLocalPathByUrl(thumb);
            	if(!Tool.isStringDataNull(backLocalImagePath)){
                    setLocalThumb(backLocalImagePath);
                }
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

        // Returns the suffixed thumb URL, not the raw mhumb value.
        return getThumb();
    }

    public String getThumb() {

        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getOriginal() {

        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    /**
     * Returns null whatever localOriginal and localThumb hold; the file paths are read through
     * getLocalOriginal and getLocalThumb.
     */
    @Override
    public String getLocalImagePath() {

        return null;
    }

    public String getLocalOriginal() {
        return localOriginal;
    }

    public void setLocalOriginal(String localOriginal) {
        this.localOriginal = localOriginal;
    }

    /**
     * Ignores its argument; the local paths change only through setLocalOriginal and
     * setLocalThumb.
     */
    @Override
    public void setLocalImagePath(String localPath) {


    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }
}
