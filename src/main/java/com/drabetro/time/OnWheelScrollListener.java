package com.drabetro.time;

/**
 * 类描述：滚轮回调接口
 */
public interface OnWheelScrollListener {
    /**
     * OnWheelScrollListener接口滚动启动里
     * @param wheel 滚轮滚动视图
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling is finished.
     * @param wheel 当前滚轮滚动
     */
    void onScrollingFinished(WheelView wheel);
}
