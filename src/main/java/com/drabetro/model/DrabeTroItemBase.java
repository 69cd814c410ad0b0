/*
 * Holds the common fields of a news list item, plus layout hints for how the list renders it,
 * parsed from a JSON object. The JSON constructor rejects null with DataInvalidException. It then
 * runs JsonNewType for the style, display counts and thumbnail list before reading contentid,
 * title, description, thumb and modelid. Every key is read in its own try block, so a missing or
 * mistyped key leaves only that field at its default and prints a stack trace. cataId and
 * lastRefreshTime are never read from JSON and change only through their setters.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrabeTroItemBase extends DrabetroItem {

    private static final long serialVersionUID = 1L;

    /**
     * style : pic<br/>
     * 新闻列表的Item样式<br/>
     * 商品类型（ goods）、图片类型（ pic）、微信类型（ weixin）、应用（ app）、专题（ special）、文章（ article）
     */
    public String style;
    /**
     * Not filled by the JSON constructor; only setCataId writes it.
     */
    private int cataId;
    private String lastRefreshTime;

    /**
     * Stores the given list reference; JsonNewType calls this with the list parsed from thumbpic.
     */
    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    /**
     * title_number : 0<br/>
     * 组图新闻标题显示条数
     * */
    public int title_number;

    /**
     * title_size : 0<br/>
     * 组图单个图片标题显示字数
     * */
    public int title_size;

    /**
     * description_open : 0<br/>
     * 多图是否显示描述<br/>
     * 0不显示<br/>
     * 1显示
     * */
    public int description_open;

    /**
     * description_number : 0<br/>
     * 多图模式显示描述个数
     * */
    public int description_number;

    /**
     * description_size : 0<br/>
     * 单个图片描述字数
     * */
    public int description_size;

    /**
     * Raw thumbpic text as received; thumbs holds its parsed form.
     */
    public String thumbpic;
    /**
     * Parsed image URLs: an empty list when Tool treats thumbpic as empty, and left unchanged when
     * thumbpic is not valid JSON array text.
     */
    public List<String> thumbs;
    /**
     * contentid : 2320471<br/>
     * 新闻显示id
     */
    public int contentid;

    /**
     * modelid : 0<br/>
     * modelid
     */
    public int modelid;

    /**
     * title : 标题<br/>
     * 新闻标题
     */
    public String title;

    /**
     * thumb : <br/>
     * 新闻缩略图
     */
    public String thumb;

    /**
     * description : <br/>
     * 描述
     */
    public String description;

    /**
     * Null input is rejected before any parsing. Otherwise no key is required, and each missing
     * one only prints a stack trace.
     */
    public DrabeTroItemBase(JSONObject data) throws DataInvalidException {
        if (data == null) {
            throw new DataInvalidException();
        } else {
            this.JsonNewType(data);
            try {
                // A mistyped value also fails here, e.g. contentid given as non-numeric text,
                // which leaves contentid 0.
                this.setContentid(data.getInt("contentid"));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            try {
                this.setTitle(data.getString("title"));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            try {
                this.setDescription(data.getString("description"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                this.setThumb(data.getString("thumb"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                this.setModelid(data.getInt("modelid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves every field at its default, with thumbs null.
     */
    public DrabeTroItemBase() {
    }

    /**
     * 解析数据 未声明为异常 需要手动try 两层jsonarray
     *
     * @param data
     */
    public void JsonNewType(JSONObject data) {
        // Can also be called on an existing item: a missing key leaves that field's current value
        // in place instead of resetting it.
        try {
            this.setStyle(data.getString("style"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            try {
                this.setTitle_number(data.getInt("title_number"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.setTitle_size(data.getInt("title_size"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.setDescription_number(data.getInt("description_number"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.setDescription_open(data.getInt("description_open"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.setDescription_size(data.getInt("description_size"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // thumbpic must be read before the block below, which parses it.
                this.setThumbpic(data.getString("thumbpic"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        // thumbpic holds a JSON array of image urls
        try {
            // Starts empty so that an empty thumbpic still yields an empty, non-null thumbs list.
            List<String> thumTm = new ArrayList<String>();
            String thumbString = this.getThumbpic();
            if (!Tool.isStringDataNull(thumbString)) {
                // Example: thumbpic text ["a.jpg","b.jpg"] gives thumbs [a.jpg, b.jpg]. Text that
                // is not a JSON array throws here; the catch below swallows it and setThumbs is
                // skipped, so thumbs keeps its previous value.
                JSONArray BigArray = new JSONArray(thumbString);
                ArrayList<String> stringPics = new ArrayList<String>();
                int length = BigArray.length();
                // An empty array [] leaves stringPics empty, so thumbs becomes an empty list.
                if (length != 0) {
                    for (int i = 0; i < length; i++) {
                        stringPics.add(BigArray.getString(i));
                    }
                }
                thumTm = stringPics;
            }
            this.setThumbs(thumTm);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean checkValid() {
        // Returns false whatever was parsed.
        return false;
    }

    @Override
    public String getUserface() {
        // Always null; this item carries its images in thumb and thumbs instead.
        return null;
    }

    @Override
    public String getLocalImagePath() {
        // Always null; setLocalImagePath below stores nothing.
        return null;
    }

    @Override
    public void setLocalImagePath(String localPath) {

    }

    public String getStyle() {
        return style;
    }

    /**
     * Values such as pic or article are stored as given, without checking.
     */
    public void setStyle(String style) {
        this.style = style;
    }

    public String getThumbpic() {
        return thumbpic;
    }

    /**
     * Stores the raw text only; thumbs is not recomputed until JsonNewType runs again.
     */
    public void setThumbpic(String thumbpic) {
        this.thumbpic = thumbpic;
    }

    public int getTitle_number() {
        return title_number;
    }

    public void setTitle_number(int title_number) {
        this.title_number = title_number;
    }

    public int getTitle_size() {
        return title_size;
    }

    public void setTitle_size(int title_size) {
        this.title_size = title_size;
    }

    public int getDescription_open() {
        return description_open;
    }

    public void setDescription_open(int description_open) {
        this.description_open = description_open;
    }

    public int getDescription_number() {
        return description_number;
    }

    public void setDescription_number(int description_number) {
        this.description_number = description_number;
    }

    public int getDescription_size() {
        return description_size;
    }

    public void setDescription_size(int description_size) {
        this.description_size = description_size;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the cataId
     */
    public int getCataId() {
        return cataId;
    }

    /**
     * @param cataId
     *            the cataId to set
     */
    public void setCataId(int cataId) {
        this.cataId = cataId;
    }

    /**
     * @return the lastRefreshTime
     */
    public String getLastRefreshTime() {
        return lastRefreshTime;
    }

    /**
     * @param lastRefreshTime
     *            the lastRefreshTime to set
     */
    public void setLastRefreshTime(String lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }
}
