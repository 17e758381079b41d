/*
 * Stand-in for com.appeaser.sublimenavigationviewlibrary.SublimeTextWithBadgeMenuItem
 * (SublimeNavigationView 0.0.1). That library is not served by any package registry, so the project
 * carries this small working replacement with only the members MainActivity uses.
 */
package com.appeaser.sublimenavigationviewlibrary;

/** A <TextWithBadge> item: a text item that also shows a short badge text next to its title. */
public class SublimeTextWithBadgeMenuItem extends SublimeBaseMenuItem {

    private String mBadgeText = "";

    SublimeTextWithBadgeMenuItem(SublimeMenu menu, int groupId, int itemId, CharSequence title,
                                 boolean visible) {
        super(menu, groupId, itemId, title, visible);
    }

    /** Sets the badge text; an empty or null text hides the badge. */
    public SublimeTextWithBadgeMenuItem setBadgeText(CharSequence badgeText) {
        mBadgeText = badgeText == null ? "" : badgeText.toString();
        changed();
        return this;
    }

    String getBadgeText() {
        return mBadgeText;
    }
}
