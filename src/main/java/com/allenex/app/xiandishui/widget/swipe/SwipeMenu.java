/*
 * Holds one row's menu items in the order they were added; SwipeMenuListView reads them through
 * the package-private getter to build the row's buttons.
 */
package com.allenex.app.xiandishui.widget.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：菜单项从左到右排列
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
