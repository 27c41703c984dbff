package com.allenex.app.xiandishui.widget.swipe;

/**
 * 为每一行建侧滑菜单：在 create 中向菜单添加菜单项
 */
public interface SwipeMenuCreator {
    /**
     * Called once for each newly built row view. Recycled rows keep the menu they were built with.
     */
    void create(SwipeMenu menu);
}
