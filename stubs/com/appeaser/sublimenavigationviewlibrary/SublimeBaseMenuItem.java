/*
 * Stand-in for com.appeaser.sublimenavigationviewlibrary.SublimeBaseMenuItem (SublimeNavigationView
 * 0.0.1). That library is not served by any package registry, so the project carries this small
 * working replacement with only the members MainActivity uses.
 */
package com.appeaser.sublimenavigationviewlibrary;

/**
 * One text item of a SublimeMenu (a <Text> entry of the menu file, or an item added with addTextItem).
 * Every change redraws the navigation view that shows the menu.
 */
public class SublimeBaseMenuItem {

    private final SublimeMenu mMenu;
    private final int mGroupId;
    private final int mItemId;
    // Kept as a String so that getTitle().equals(getString(...)) works.
    private final String mTitle;
    private boolean mVisible;
    private boolean mChecked;
    private boolean mValueProvidedAsync;

    SublimeBaseMenuItem(SublimeMenu menu, int groupId, int itemId, CharSequence title, boolean visible) {
        mMenu = menu;
        mGroupId = groupId;
        mItemId = itemId;
        mTitle = title == null ? "" : title.toString();
        mVisible = visible;
    }

    /** The id of the group holding this item, or -1 for an item outside any group. */
    public int getGroupId() {
        return mGroupId;
    }

    public int getItemId() {
        return mItemId;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        changed();
    }

    boolean isChecked() {
        return mChecked;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        changed();
    }

    boolean isVisible() {
        return mVisible;
    }

    /** Keeps the flag; the value shown (the badge text) is always the one last set. */
    public void setValueProvidedAsync(boolean valueProvidedAsync) {
        mValueProvidedAsync = valueProvidedAsync;
    }

    /** Redraws the navigation view that shows this item's menu. */
    void changed() {
        mMenu.onChanged();
    }
}
