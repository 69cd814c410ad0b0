/*
 * Parses a page of weibo results from JSON. It reads the paging values total, lastid, lasttime and
 * more, an optional user built as a WeiboUser, and the "data" array turned into a list of CmsWeibo
 * items. DrabetroItem's constructor handles the JSON first. The outer catch takes any Exception,
 * so a missing paging key or a failing CmsWeibo constructor quietly stops parsing and leaves the
 * later fields unset.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboData extends DrabetroItem {
    private int total;
    private String lastid;
    private String lasttime;
    private int more;
    private WeiboUser user;
    /**
     * Package-private list that stays null until a non-empty "data" array has been parsed in full.
     */
    ArrayList<CmsWeibo> weiboArray;

    public WeiboData(JSONObject data) throws DataInvalidException {
        super(data);
        try {
            setTotal(data.getInt("total"));
            setLastid(data.getString("lastid"));
            setLasttime(data.getString("lasttime"));
            setMore(data.getInt("more"));
            // The user lookup has its own catch: a missing or malformed "user" object leaves user
            // null, and parsing continues with the data array.
            try {
                setUser(new WeiboUser(data.getJSONObject("user")));
            } catch (Exception e) {
            }
            JSONArray BigArray = data.getJSONArray("data");
            int length = BigArray.length();
            // An empty "data" array leaves weiboArray null rather than an empty list.
            if (length != 0) {
                ArrayList<CmsWeibo> CmsWeibos = new ArrayList<CmsWeibo>();
                for (int i = 0; i < length; i++) {
                    CmsWeibos.add(new CmsWeibo(BigArray.getJSONObject(i)));
                }
                // The list is assigned only after every element has parsed, so one failing element
                // discards everything built so far.
                setWeiboArray(CmsWeibos);
            }

        } catch (Exception e) {
        }
    }

    public WeiboData() {
        super();
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * getUserface and getLocalImagePath return null, and setLocalImagePath ignores its argument,
     * so no image is tied to this object through these methods.
     */
    @Override
    public String getUserface() {
        return null;
    }

    @Override
    public String getLocalImagePath() {
        return null;
    }

    @Override
    public void setLocalImagePath(String localPath) {


    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getLastid() {
        return lastid;
    }

    public void setLastid(String lastid) {
        this.lastid = lastid;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public ArrayList<CmsWeibo> getWeiboArray() {
        return weiboArray;
    }

    public void setWeiboArray(ArrayList<CmsWeibo> weiboArray) {
        this.weiboArray = weiboArray;
    }

    public WeiboUser getUser() {
        return user;
    }

    public void setUser(WeiboUser user) {
        this.user = user;
    }


}
