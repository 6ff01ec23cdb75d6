/*
 * Holds a side-menu child's title and icon resource id; only the title has a getter.
 */
package com.dordarix.bycar.bean;

/**
 * 侧边菜单的子项：标题和图标
 */
public class ChildItem {

    private String title;
    private int iconRes;

    public ChildItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }
}
