/*
 * Stand-in for com.appeaser.sublimenavigationviewlibrary.SublimeMenu (SublimeNavigationView 0.0.1).
 * That library is not served by any package registry, so the project carries this small working
 * replacement with only the members MainActivity uses.
 */
package com.appeaser.sublimenavigationviewlibrary;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The menu of a SublimeNavigationView, read from a menu resource of this form:
 * <pre>
 * &lt;menu xmlns:android="http://schemas.android.com/apk/res/android"&gt;
 *     &lt;Group android:id="@+id/..."&gt;
 *         &lt;GroupHeader android:title="..."/&gt;              (optional)
 *         &lt;Text android:id="@+id/..." android:title="..."/&gt;
 *         &lt;TextWithBadge android:id="@+id/..." android:title="..."/&gt;
 *     &lt;/Group&gt;
 *     &lt;Text android:id="@+id/..." android:title="..."/&gt;   (outside any group)
 * &lt;/menu&gt;
 * </pre>
 * Only android:id, android:title (a string resource or a literal) and android:visible are read.
 */
public class SublimeMenu {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    // Top-level entries in file order: each is a SublimeGroup or an item outside any group.
    private final List<Object> mEntries = new ArrayList<>();
    // Ids handed out by addTextItem: 1, 2, 3... in the order the items are added.
    private int mNextItemId = 1;
    private SublimeNavigationView mView;

    SublimeMenu() {
    }

    SublimeMenu(Resources res, int menuRes) {
        XmlResourceParser parser = res.getXml(menuRes);
        try {
            SublimeGroup group = null;
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    int id = parser.getAttributeResourceValue(ANDROID_NS, "id", -1);
                    boolean visible = parser.getAttributeBooleanValue(ANDROID_NS, "visible", true);
                    if ("Group".equals(tag)) {
                        group = new SublimeGroup(this, id);
                        mEntries.add(group);
                    } else if ("GroupHeader".equals(tag)) {
                        if (group != null) {
                            group.setHeaderTitle(readTitle(res, parser));
                        }
                    } else if ("Text".equals(tag) || "TextWithBadge".equals(tag)) {
                        int groupId = group == null ? -1 : group.getGroupId();
                        String title = readTitle(res, parser);
                        SublimeBaseMenuItem item;
                        if ("Text".equals(tag)) {
                            item = new SublimeBaseMenuItem(this, groupId, id, title, visible);
                        } else {
                            item = new SublimeTextWithBadgeMenuItem(this, groupId, id, title, visible);
                        }
                        if (group == null) {
                            mEntries.add(item);
                        } else {
                            group.getItems().add(item);
                        }
                    }
                } else if (type == XmlPullParser.END_TAG && "Group".equals(parser.getName())) {
                    group = null;
                }
            }
        } catch (XmlPullParserException e) {
            throw new InflateException("Error reading the navigation menu", e);
        } catch (IOException e) {
            throw new InflateException("Error reading the navigation menu", e);
        } finally {
            parser.close();
        }
    }

    private static String readTitle(Resources res, XmlResourceParser parser) {
        int titleRes = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
        if (titleRes != 0) {
            return res.getString(titleRes);
        }
        String title = parser.getAttributeValue(ANDROID_NS, "title");
        return title == null ? "" : title;
    }

    /** The item with this id, in a group or outside any group; null if there is none. */
    public SublimeBaseMenuItem getMenuItem(int id) {
        for (Object entry : mEntries) {
            if (entry instanceof SublimeGroup) {
                for (SublimeBaseMenuItem item : ((SublimeGroup) entry).getItems()) {
                    if (item.getItemId() == id) {
                        return item;
                    }
                }
            } else if (((SublimeBaseMenuItem) entry).getItemId() == id) {
                return (SublimeBaseMenuItem) entry;
            }
        }
        return null;
    }

    /** The group with this id; null if there is none. */
    public SublimeGroup getGroup(int groupId) {
        for (Object entry : mEntries) {
            if (entry instanceof SublimeGroup && ((SublimeGroup) entry).getGroupId() == groupId) {
                return (SublimeGroup) entry;
            }
        }
        return null;
    }

    /**
     * Appends a text item to the end of the group. The items added this way get the ids 1, 2, 3...
     * in the order they are added. The hint and the icon space are not shown.
     */
    public SublimeBaseMenuItem addTextItem(int groupId, CharSequence title, CharSequence hint,
                                           boolean showsIconSpace) {
        SublimeGroup group = getGroup(groupId);
        SublimeBaseMenuItem item = new SublimeBaseMenuItem(this, groupId, mNextItemId, title, true);
        mNextItemId++;
        group.getItems().add(item);
        onChanged();
        return item;
    }

    List<Object> getEntries() {
        return mEntries;
    }

    void setView(SublimeNavigationView view) {
        mView = view;
    }

    /** Redraws the navigation view after a change to an item, a badge, a visibility or a group. */
    void onChanged() {
        if (mView != null) {
            mView.refresh();
        }
    }
}
