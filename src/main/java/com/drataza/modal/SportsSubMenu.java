/*
 * Immutable holder for one child row of a SportsMenu group: name, category, tour id and image id.
 */
package com.drataza.modal;

public class SportsSubMenu {
    public final String name;
    public final int categoryid;
    public final String tourid;
    public final int imageid;

    public SportsSubMenu(String name, int categoryid, String tourid, int imageid) {
        this.name = name;
        this.categoryid = categoryid;
        this.tourid = tourid;
        this.imageid = imageid;
    }
}
