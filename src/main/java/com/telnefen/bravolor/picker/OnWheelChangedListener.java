package com.telnefen.bravolor.picker;

/**
 * 滚轮值变化监听接口
 */
public interface OnWheelChangedListener {
    /**
     * 当滚轮值改变时调用
     * @param wheel 值已改变的滚轮
     * @param oldValue 滚轮的旧值
     * @param newValue 滚轮的新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
