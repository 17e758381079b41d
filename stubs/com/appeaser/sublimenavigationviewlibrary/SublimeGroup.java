/*
 * Stand-in for com.appeaser.sublimenavigationviewlibrary.SublimeGroup (SublimeNavigationView 0.0.1).
 * That library is not served by any package registry, so the project carries this small working
 * replacement with only the members MainActivity uses.
 */
package com.appeaser.sublimenavigationviewlibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * A <Group> of a SublimeMenu: its items in order, an optional header title (from <GroupHeader>) and a
 * collapsed state. The items of a collapsed group are not shown.
 */
public class SublimeGroup {

    private final SublimeMenu mMenu;
    private final int mGroupId;
    private String mHeaderTitle;
    private boolean mCollapsed;
    private final List<SublimeBaseMenuItem> mItems = new ArrayList<>();

    SublimeGroup(SublimeMenu menu, int groupId) {
        mMenu = menu;
        mGroupId = groupId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public boolean isCollapsed() {
        return mCollapsed;
    }

    public void setStateCollapsed(boolean collapsed) {
        mCollapsed = collapsed;
        mMenu.onChanged();
    }

    /** The <GroupHeader> title, or null when the group has no header. */
    String getHeaderTitle() {
        return mHeaderTitle;
    }

    void setHeaderTitle(String headerTitle) {
        mHeaderTitle = headerTitle;
    }

    List<SublimeBaseMenuItem> getItems() {
        return mItems;
    }
}
