/*
 * Each time the sliding menu finishes opening, the base activity refreshes user info and then
 * message counts.
 */
package com.dorridex.tieniu.activity;

/**
 * 侧滑菜单回调，刷新用户信息和消息数
 */
class SuperActivitySlidingMenuListener implements com.dragon.slidingmenu.lib.SlidingMenu.OnOpenedListener {
    private final SuperActivity activity;
    SuperActivitySlidingMenuListener(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened() {
        activity.refreshUserInfo();
        activity.refreshMessageCounts();
    }
}
