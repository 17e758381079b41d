/*
 * Holds one menu entry's group, id and name, plus a navigation id set after construction.
 */
package com.drataza.modal;

public class DynamicMenu {
    final int id,groupid;
    final String name;
    String imageUrl;
    int nav_id;

    public DynamicMenu(int groupid,int id,String name) {
        this.groupid=groupid;
        this.id=id;
        this.name = name;
    }

    public void setNav_id(int nav_id) {
        this.nav_id = nav_id;
    }

    public String getName() {
        return name;
    }

    public int getNav_id() {
        return nav_id;
    }
    public int getSoprtsId() {
        return id;
    }

    /**
     * Derives a resource-style name from the label, so " Table Tennis " becomes "ic_tabletennis".
     * Only spaces are removed, and each call recomputes and overwrites imageUrl.
     */
    public String getImageurl() {
        imageUrl=name.trim();
        imageUrl="ic_"+imageUrl.replaceAll(" ","").toLowerCase();
        return imageUrl;
    }
}
