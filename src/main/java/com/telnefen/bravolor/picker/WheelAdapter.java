package com.telnefen.bravolor.picker;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {
    /**
     * 返回项目的数量
     * @return 项目的数量
     */
    public int getItemsCount();
    
    /**
     * 返回指定下标的项目
     * @param index 项目下标
     * @return 项目文字
     */
    public String getItem(int index);
    
    /**
     * 返回项目最大长度
     * @return 项目的最大长度
     */
    public int getMaximumLength();
}
