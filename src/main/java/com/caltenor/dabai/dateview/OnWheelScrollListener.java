package com.caltenor.dabai.dateview;

/**
 * Callbacks fired at the start and at the end of a wheel scroll gesture.
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始的时候执行的回调
     * @param wheel 开始滚动的滚轮
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束的时候执行的回调
     * @param wheel 结束滚动的滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
