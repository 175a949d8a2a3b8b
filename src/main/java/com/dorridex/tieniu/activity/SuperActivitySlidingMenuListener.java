package com.dorridex.tieniu.activity;

/**
 * 侧滑菜单回调，刷新用户信息和消息数
 */
class SuperActivitySlidingMenuListener implements com.dragon.slidingmenu.lib.l {
    private final SuperActivity activity;
    SuperActivitySlidingMenuListener(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.refreshUserInfo();
        activity.refreshMessageCounts();
    }
}
