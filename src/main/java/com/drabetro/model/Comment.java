package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class Comment extends DrabetroItem {

    public Comment() {
    }

    /**
     * 评论
     *
     * @param data JSONObject
     * @throws DataInvalidException
     */
    public Comment(JSONObject data) throws DataInvalidException {

        super(data);

        // Keys are read in order in one try; the first missing one stops the rest, so e.g. no
        // "date" leaves location, nickname, sorttime and anonymous unset.
        try {
            this.setContent(data.getString("content"));
            this.setCommentid(data.getInt("commentid"));
            this.setTopicid(data.getInt("topicid"));
            this.setFollowid(data.getInt("followid"));
            this.setCreatedby(data.getInt("createdby"));
            this.setStatus(data.getInt("status"));
            this.setIstop(data.getInt("istop"));
            this.setReports(data.getInt("reports"));
            this.setSensitive(data.getInt("sensitive"));
            this.setSupports(data.getInt("supports"));
            this.setIp(data.getString("ip"));
            this.setCreated(data.getString("created"));
            this.setDate(data.getString("date"));
            this.setLocation(data.getString("location"));
            this.setNickname(data.getString("nickname"));
            this.setSorttime(data.getString("sorttime"));
            this.setAnonymous(data.getInt("anonymous"));
            try {
                // The nested follow comment uses this same constructor, so its own follow and
                // followdata are parsed too; failures only log.
                if (data.has("follow")) {
                    Comment com = new Comment(data.getJSONObject("follow"));
                    this.setFollow(com);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // Follow-up replies use the two-argument constructor, which does not parse a
                // further follow or followdata, so nesting stops at one level.
                if (data.has("followdata")) {
                    JSONArray BigArray = data.getJSONArray("followdata");
                    int length = BigArray.length();
                    // An empty array leaves followComment null rather than empty.
                    if (length != 0) {
                        ArrayList<Comment> followComments = new ArrayList<Comment>();
                        for (int i = 0; i < length; i++) {
                            // One bad reply aborts the loop and no partial list is stored.
                            followComments.add(new Comment(BigArray
                                    .getJSONObject(i), true));
                        }
                        this.setFollowComment(followComments);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e2) {

        }

    }

    /**
     * 子类评论
     *
     * @param data JSONObject
     * @throws DataInvalidException
     */
    public Comment(JSONObject data, boolean isSub)
            throws DataInvalidException {

        super(data);

        try {
            this.setContent(data.getString("content"));
            this.setCommentid(data.getInt("commentid"));
            this.setTopicid(data.getInt("topicid"));
            this.setFollowid(data.getInt("followid"));
            this.setCreatedby(data.getInt("createdby"));
            this.setStatus(data.getInt("status"));
            this.setIstop(data.getInt("istop"));
            this.setReports(data.getInt("reports"));
            this.setSensitive(data.getInt("sensitive"));
            this.setSupports(data.getInt("supports"));
            this.setIp(data.getString("ip"));
            this.setCreated(data.getString("created"));
            this.setNickname(data.getString("nickname"));
            this.setAnonymous(data.getInt("anonymous"));
            this.setSorttime(data.getString("sorttime"));
            this.setDate(data.getString("date"));
            this.setLocation(data.getString("location"));

        } catch (JSONException e2) {

        }

    }

    /**
     * 话题id
     */
    private int topicid;
    /**
     * 评论内容
     */
    private String content;
    /**
     * 评论id
     */
    private int commentid;
    /**
     * 主评论id
     */
    private int followid;

    /**
     * 评论时间
     */
    private String created;
    /**
     * 评论创建者id
     */
    private int createdby;
    /**
     * 评论的状态
     */
    private int status;
    /**
     * 评论的支持数
     */
    private int supports;
    /**
     * 评论被举报的次数
     */
    private int reports;
    /**
     * 该评论是否有敏感词汇
     */
    private int sensitive;
    /**
     * 评论是否上头条
     */
    private int istop;
    /**
     * 评论发表ip
     */
    private String ip;
    /**
     * 当前评论是否匿名
     */
    private int anonymous;
    /**
     * 位置
     */
    private String location;
    /**
     * 发表时间
     */
    private String date;
    /**
     * 创建者昵称
     */
    private String nickname;
    /**
     * 排序时间
     */
    private String sorttime;

    private Comment follow;

    /**
     * @return the topicid
     */
    public int getTopicid() {
        return topicid;
    }

    /**
     * @param topicid the topicid to set
     */
    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    /**
     * @return the commentid
     */
    public int getCommentid() {
        return commentid;
    }

    /**
     * @param commentid the commentid to set
     */
    public void setCommentid(int commentid) {
        this.commentid = commentid;
    }

    /**
     * @return the followid
     */
    public int getFollowid() {
        return followid;
    }

    /**
     * @param followid the followid to set
     */
    public void setFollowid(int followid) {
        this.followid = followid;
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
     * @return the createdby
     */
    public int getCreatedby() {
        return createdby;
    }

    /**
     * @param createdby the createdby to set
     */
    public void setCreatedby(int createdby) {
        this.createdby = createdby;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the supports
     */
    public int getSupports() {
        return supports;
    }

    /**
     * @param supports the supports to set
     */
    public void setSupports(int supports) {
        this.supports = supports;
    }

    /**
     * @return the reports
     */
    public int getReports() {
        return reports;
    }

    /**
     * @param reports the reports to set
     */
    public void setReports(int reports) {
        this.reports = reports;
    }

    /**
     * @return Sensitive int
     */
    public int getSensitive() {
        return sensitive;
    }

    /**
     * @param sensitive setSensitive
     */
    public void setSensitive(int sensitive) {
        this.sensitive = sensitive;
    }

    /**
     * @return the istop
     */
    public int getIstop() {
        return istop;
    }

    /**
     * @param istop the istop to set
     */
    public void setIstop(int istop) {
        this.istop = istop;
    }

    /**
     * @return the anonymous
     */
    public int getAnonymous() {
        return anonymous;
    }

    /**
     * @param anonymous the anonymous to set
     */
    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @param ip the ip to set
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return the nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @param nickname the nickname to set
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * @return the sorttime
     */
    public String getSorttime() {
        return sorttime;
    }

    /**
     * @param sorttime the sorttime to set
     */
    public void setSorttime(String sorttime) {
        this.sorttime = sorttime;
    }

    /**
     * @return the follow
     */
    public Comment getFollow() {
        return follow;
    }

    /**
     * @param follow the follow to set
     */
    public void setFollow(Comment follow) {
        this.follow = follow;
    }

    @Override
    public String getLocalImagePath() {
        return null;
    }

    @Override
    public void setLocalImagePath(String localPath) {

    }

    /**
     * follow
     */
    private ArrayList<Comment> followComment;

    /**
     * @return the followComment
     */
    public ArrayList<Comment> getFollowComment() {
        return followComment;
    }

    /**
     * @param followComment the followComment to set
     */
    public void setFollowComment(ArrayList<Comment> followComment) {
        this.followComment = followComment;
    }

}
