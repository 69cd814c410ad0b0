package com.drabetro.time;

/**
 * 类描述：当前滚轮变化后调用接口
 */
public interface OnWheelChangedListener {
    /**
     * {@link #onChanged(WheelView, int, int)} 当前的滚轮项目已更改
     * @param wheel 滚轮视图是已更改
     * @param oldValue 旧索引值
     * @param newValue 新指标值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
