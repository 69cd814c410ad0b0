package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回的字段中包涵 上次更改值 加此字段
 */
public class CommentReportBack extends DrabetroItem {

    /**
     * Result of a support or report action on a comment.
     */
    public CommentReportBack() {
    }

    public CommentReportBack(JSONObject data) throws DataInvalidException {
        super(data);

        // Missing topicid skips everything after it; missing commentid skips supports and report.
        try {
            this.setTopicid(data.getInt("topicid"));
            this.setCommentid(data.getInt("commentid"));
            try {
                // Optional: absence only logs and leaves supports at 0.
                this.setSupports(data.getInt("supports"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // 在部分接口中含有report
                this.setReport(data.getInt("report"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {

        }

    }

    private int topicid;

    /**
     * Not set by the JSON constructor; only setState changes it.
     */
    private boolean state;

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

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    /**
     * @return the state
     */
    public boolean isState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(boolean state) {
        this.state = state;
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
     * 评论id
     */
    private int commentid;
    /**
     * 支持数
     */
    private int supports;

    /**
     * @return the report
     */
    public int getReport() {
        return report;
    }

    /**
     * @param report the report to set
     */
    public void setReport(int report) {
        this.report = report;
    }

    /**
     * 在部分接口中存在这个字段
     */
    private int report;

    @Override
    public String getLocalImagePath() {
        return null;
    }

    @Override
    public void setLocalImagePath(String localPath) {

    }
}
