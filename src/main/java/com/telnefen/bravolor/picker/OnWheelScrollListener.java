package com.telnefen.bravolor.picker;

/**
 * 滚轮滚动监听接口
 */
public interface OnWheelScrollListener {
    /**
     * 当滚动开始
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当滚动结束
     */
    void onScrollingFinished(WheelView wheel);
}
