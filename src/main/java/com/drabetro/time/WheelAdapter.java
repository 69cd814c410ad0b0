package com.drabetro.time;

/**
 * 类描述：滚轮接口适配器
 */
public interface WheelAdapter {
    /**
     * 得到项目数量
     * @return 滚轮项目的数量
     */
    public int getItemsCount();
    
    /**
     * 得到一个项目
     * @param index 项目的索引
     * @return 项目文本的指数，或空
     */
    public String getItem(int index);
    
    /**
     * 得到最大的项目长度，由于文本换行
     * @return 项目的长度
     */
    public int getMaximumLength();
}
