/*
 * Holds one match's summary row with its three main odds, either parsed from a '~'-separated
 * record or passed field by field. Both constructors derive the "+"-suffixed count, the
 * availability flag for each odd, and a selection index starting at -1. Only the parsing
 * constructor also builds Title and DateTime, so the other leaves them null. setbSelect is the
 * only mutator after construction.
 */
package com.drataza.modal;

public class HomeOdds {
    private final String TourName, HomeTeamName, AwayTeamName,MatchDate,MatchTime,OddsTypeID,OddsONE,OddsX,OddsTWO;
    private final boolean bOdssOne,bOdssX,bOdssTwo;
    private final int MatchID,COUNT;
    private int lIntSelect;
    private String Title,DateTime,disCOUNT;

    public HomeOdds(String items) {
        String[] item = items.split("[~]");
        // parseInt throws NumberFormatException if the first or eleventh field is not an integer;
        // fewer than eleven fields throws ArrayIndexOutOfBoundsException.
        MatchID = Integer.parseInt(item[0]);
        TourName = item[1];
        HomeTeamName = item[2];
        AwayTeamName = item[3];
        MatchDate = item[4];
        MatchTime = item[5];
        OddsTypeID = item[6];
        OddsONE = item[7];
        OddsX = item[8];
        OddsTWO  = item[9];
        COUNT = Integer.parseInt(item[10]);
        // A count of 12 becomes "12+".
        disCOUNT=COUNT+"+";

        Title=HomeTeamName+" Vs "+ AwayTeamName;
        DateTime= MatchDate+" "+ MatchTime;

        // Same rule as AllOdds: "0", "" and "0.00" mean not offered, any other text means offered.
        if (!OddsONE.equals("0") && !OddsONE.equals("") && !OddsONE.equals("0.00")) {
            bOdssOne = true;
        }else {
            bOdssOne = false;
        }

        if (!OddsX.equals("0") && !OddsX.equals("") && !OddsX.equals("0.00")) {
            bOdssX = true;
        }else {
            bOdssX = false;
        }

        if (!OddsTWO.equals("0") && !OddsTWO.equals("") && !OddsTWO.equals("0.00")){
            bOdssTwo = true;
        }else {
            bOdssTwo = false;
        }
        lIntSelect=-1;
    }
    /**
     * A null OddsONE, OddsX or OddsTWO throws NullPointerException at the availability checks
     * below.
     */
    public HomeOdds(int MatchID,String TourName, String HomeTeamName,String AwayTeamName,  String MatchDate,String MatchTime,
                    String OddsTypeID,String OddsONE,String OddsX,String OddsTWO,int COUNT) {
        this.MatchID = MatchID;
        this.TourName = TourName;
        this.HomeTeamName = HomeTeamName;
        this.AwayTeamName = AwayTeamName;
        this.MatchDate = MatchDate;
        this.MatchTime = MatchTime;
        this.OddsTypeID = OddsTypeID;
        this.OddsONE = OddsONE;
        this.OddsX = OddsX;
        this.OddsTWO = OddsTWO;
        this.COUNT = COUNT;
        disCOUNT=COUNT+"+";

        if (!OddsONE.equals("0") && !OddsONE.equals("") && !OddsONE.equals("0.00")) {
            bOdssOne = true;
        }else {
            bOdssOne = false;
        }

        if (!OddsX.equals("0") && !OddsX.equals("") && !OddsX.equals("0.00")) {
            bOdssX = true;
        }else {
            bOdssX = false;
        }

        if (!OddsTWO.equals("0") && !OddsTWO.equals("") && !OddsTWO.equals("0.00")){
            bOdssTwo = true;
        }else {
            bOdssTwo = false;
        }

        lIntSelect=-1;
    }

    public int getMatchID() {
        return MatchID;
    }

    public String getTourName() {
        return TourName;
    }

    public String getHomeTeamName() {
        return HomeTeamName;
    }

    public String getAwayTeamName() {
        return AwayTeamName;
    }

    public String getMatchDate() {
        return MatchDate;
    }

    public String getMatchTime() {
        return MatchTime;
    }

    public String getOddsTypeID() {
        return OddsTypeID;
    }

    public String getOddsONE() {
        return OddsONE;
    }

    public String getOddsX() {
        return OddsX;
    }

    public String getOddsTWO() {
        return OddsTWO;
    }

    public int getCOUNT() {
        return COUNT;

    }
    public String getdisCOUNT() {
        return disCOUNT;
    }

    public String getDateTime() {
        return DateTime;
    }

    public String getTitle() {
        return Title;
    }

    public boolean isbOdssX() {
        return bOdssX;
    }

    public boolean isbOdssTwo() {
        return bOdssTwo;
    }

    public boolean isbOdssOne() {
        return bOdssOne;
    }

    public int isbSelect() {
        return lIntSelect;
    }

    public void setbSelect(int lIntSelect) {
        this.lIntSelect = lIntSelect;
    }

    /**
     * "3 Way" only when all three odds are offered; any missing odd, including all three missing,
     * gives "2 Way".
     */
    public String ishomedes() {
        if (isbOdssX() && isbOdssTwo() && isbOdssOne()) {
            return "3 Way";
        }else {
            return "2 Way";
        }
    }
}
