/*
 * Expandable list group for one sports category, deriving an image name from imageUrl.
 */
package com.drataza.modal;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class SportsMenu extends ExpandableGroup {
    public final int id;
    public final String title;
    public final List<SportsSubMenu> items;
    public final String imageUrl;

    public SportsMenu(int id, String title, List<SportsSubMenu> items, String imageUrl) {
        super(title, items);
        this.id = id;
        this.title = title;
        this.items = items;
        // Example: "South Zone Amateur" becomes "fl_south_zone_amateur" and then "fl_south_zone".
        // Any result starting with fl_international is cut to exactly that.
        String newImageUrl = ("fl_"+imageUrl.replace(' ', '_').toLowerCase()).replace("_amateur","");
        if (newImageUrl.startsWith("fl_international"))
            newImageUrl = "fl_international";
        this.imageUrl = newImageUrl;
    }
}
