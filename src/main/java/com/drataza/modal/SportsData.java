/*
 * Immutable record of one sports entry, built either from explicit values or by parsing a
 * '~'-separated string.
 */
package com.drataza.modal;

public class SportsData {
    final int sportsId;
    final String desc;
    final int categoryid;
    final String place;
    final String tourid;
    final String tourname;

    /**
     * Expects six fields in the order id, desc, categoryid, place, tourid, tourname, e.g.
     * "7~Final~2~Home~T1~Cup". Fewer parts throw ArrayIndexOutOfBoundsException, and split drops
     * trailing empty fields, so an empty tourname also counts as missing. Non-numeric ids throw
     * NumberFormatException.
     */
    public SportsData (String info){
        String [] parts = info.split("[~]");
        sportsId = Integer.parseInt(parts[0]);
        desc = parts[1];
        categoryid  = Integer.parseInt(parts[2]);
        place = parts[3];
        tourid = parts[4];
        tourname = parts[5];
    }

    public SportsData (int sportsId, String desc, int categoryid, String place, String tourid, String tourname){
        this.sportsId = sportsId;
        this.desc = desc;
        this.categoryid = categoryid ;
        this.place = place;
        this.tourid = tourid;
        this.tourname = tourname;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public int getSportsId() {
        return sportsId;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlace() {
        return place;
    }

    public String getTourid() {
        return tourid;
    }

    public String getTourname() {
        return tourname;
    }
}
