package com.caltenor.dabai.dateview;

/**
 * 滚轮转动状态改变时候的监听
 * 
 *
 */
public interface OnWheelChangedListener {
    
    /**
     * 当前滚轮改变的时候执行的回调
     * @param wheel 改变的滚轮
     * @param oldValue 旧的值
     * @param newValue 新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
