package com.teldadex.swipeback;

/**
 * Interface that enables users of this library to control SwipeBack.
 */

public interface SwipeBackActivityBase {
    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public SwipeBackLayout getSwipeBackLayout();

    /**
     * 设置滑动的使能
     */
    public void  setSwipeBackEnable(boolean enabled);

    /**
     * 设置向右滑动时，直接关闭当前的Activity ,并不需要将滑动的view拉出手机屏幕再关闭Activity
     */
    public void scrollToFinishActivity();
}
