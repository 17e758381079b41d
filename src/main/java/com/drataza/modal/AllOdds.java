/*
 * Turns one '~'-separated odds record into a row model holding the raw odds strings, which of the
 * three odds columns are on offer, a heading, and caption texts per column. The constructor does
 * all the parsing. The only later change is the selection index set through setbSelect, which
 * starts at -1. Captions are shifted so each one sits on a column whose odd is offered, which
 * matches the row binding showing a caption only beside a visible odd.
 */
package com.drataza.modal;

public class AllOdds {
    private final int MatchID,rowID;
    private final boolean bOdssOne,bOdssX,bOdssTwo;
    private final String TYPE,TYPEDESC,OddTypeDesc,HomeTeamName,AwayTeamName,OddsTypeID,OddsONE,OddsX,OddsTWO,Outcome,OddsDisplay;
    private String DisplayText,DisplayTextB,DisplayTextC,DisplayText_S,DisplayTextB_S,DisplayTextC_S;
    private String Title;
    private int lIntSelect;
    public AllOdds(String lStrAllOds,int matchID,int rowID) {
        // The regex class matches a literal '~'. split drops trailing empty fields, so a record
        // needs eleven fields with a non-empty eleventh; otherwise items[10] throws
        // ArrayIndexOutOfBoundsException.
        String[] items = lStrAllOds.split("[~]");
        this.rowID=rowID;
        MatchID = matchID;
        OddsTypeID = items[0];
        if (OddsTypeID.equals("208")) {

        }
        OddTypeDesc = items[1];
        HomeTeamName = items[2];
        AwayTeamName = items[3];
        OddsONE = items[4];
        // An odd counts as offered unless it is exactly "0", "" or "0.00": "1.85" is offered, "0"
        // is not.
        if (!OddsONE.equals("0") && !OddsONE.equals("") && !OddsONE.equals("0.00")) {
            bOdssOne = true;
        } else {
            bOdssOne = false;
        }
        OddsX = items[5];
        if (!OddsX.equals("0") && !OddsX.equals("") && !OddsX.equals("0.00")) {
            bOdssX = true;
        } else {
            bOdssX = false;
        }
        OddsTWO = items[6];
        if (!OddsTWO.equals("0") && !OddsTWO.equals("") && !OddsTWO.equals("0.00")) {
            bOdssTwo = true;
        } else {
            bOdssTwo = false;
        }
        TYPE = items[7];
        TYPEDESC = items[8];
        // '@' in the outcome becomes a space; the same character separates the parts of items[10].
        items[9]=items[9].replace('@',' ');
        Outcome = items[9];
        Title = HomeTeamName + " Vs " + AwayTeamName;

        // "E" leaves the outcome off: description "Total" with outcome "2.5" gives "Total 2.5",
        // while outcome "E" gives just "Total".
        if (Outcome.equals("E")) {
            OddsDisplay = OddTypeDesc;
        } else {
            OddsDisplay = OddTypeDesc + " "+ Outcome;
        }

        DisplayText = "";
        DisplayTextB ="";
        DisplayTextC = "";
        DisplayText_S = "";
        DisplayTextB_S ="";
        DisplayTextC_S = "";
        // items[10] starts with a 1 or 0 marker and may carry up to three '@'-separated captions.
        // The exact "1@" and "0" values are tested before the startsWith cases; in those two cases
        // DisplayText stays "" while DisplayText_S gets the outcome.
        if (items[10].equals("1@")) {
            DisplayText_S = Outcome;
            DisplayTextB = Outcome;
            DisplayTextC = Outcome;
        }else if (items[10].startsWith("1@")) {
            String[] item = items[10].split("[@]");
            DisplayText = Outcome;
            DisplayTextB = Outcome;
            DisplayTextC = Outcome;
            for (int i = 0; i < item.length; i++) {
                if (i == 1) {
                    DisplayText = item[i];
                    DisplayText_S=item[i]+"@"+Outcome;
                }else if (i == 2) {
                    DisplayTextB = item[i];
                    DisplayTextB_S=item[i]+"@"+Outcome;
                }else if (i == 3) {
                    DisplayTextC = item[i];
                    DisplayTextC_S=item[i]+"@"+Outcome;
                }
            }
        }else if (items[10].equals("0")) {
            DisplayText_S = Outcome;
            DisplayTextB = Outcome;
            DisplayTextC = Outcome;
        }else if (items[10].startsWith("0@")) {
            // Same as the "1@" branch, except the _S texts are the bare captions without "@" and
            // the outcome.
            String[] item = items[10].split("[@]");
            DisplayText = Outcome;
            DisplayTextB = Outcome;
            DisplayTextC = Outcome;
            for (int i = 0; i < item.length; i++) {
                if (i == 1) {
                    DisplayText = item[i];
                    DisplayText_S=item[i];
                }else if (i == 2) {
                    DisplayTextB = item[i];
                    DisplayTextB_S=item[i];
                }else if (i == 3) {
                    DisplayTextC = item[i];
                    DisplayTextC_S=item[i];
                }
            }
        }else {
            // Any other marker: all three captions show the outcome and the _S texts stay empty.
            DisplayText = Outcome;
            DisplayTextB = Outcome;
            DisplayTextC = Outcome;
        }

    // Shift the parsed texts onto the columns whose odds are available
    if (bOdssOne) {
        // With One offered: all three offered keeps the texts; One and X only clears C; One and
        // Two only moves B to C and clears B; One alone clears B and C.
        if (bOdssX) {
            if (!bOdssTwo) {
                DisplayTextC = "";
                DisplayTextC_S = "";
            }
        } else {
            if (bOdssTwo) {
                DisplayTextC = DisplayTextB;
                DisplayTextC_S = DisplayTextB_S;
                DisplayTextB = "";
                DisplayTextB_S = "";
            } else {
                DisplayTextB = "";
                DisplayTextC = "";
                DisplayTextB_S = "";
                DisplayTextC_S = "";
            }
        }
    } else {
        // Without One, X and Two both offered shift the texts one column right (A to B, B to C)
        // and clear A. Any other combination clears B and C and leaves DisplayText as it was.
        if (bOdssX && bOdssTwo) {
            DisplayTextC = DisplayTextB;
            DisplayTextB = DisplayText;
            DisplayTextC_S = DisplayTextB_S;
            DisplayTextB_S = DisplayText_S;
            DisplayText = "";
            DisplayText_S = "";
        } else {
            DisplayTextB = "";
            DisplayTextC = "";
            DisplayTextB_S = "";
            DisplayTextC_S = "";
        }
    }
            // -1 means no column is selected; the row binding highlights only for 1, 2 or 3.
            lIntSelect=-1;
    }

    public String getOddsTypeID() {
        return OddsTypeID;
    }

    public String getOddTypeDesc() {
        return OddTypeDesc;
    }

    public String getHomeTeamName() {
        return HomeTeamName;
    }

    public String getAwayTeamName() {
        return AwayTeamName;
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

    public String getTYPE() {
        return TYPE;
    }

    public String getTYPEDESC() {
        return TYPEDESC;
    }

    public String getOutcome() {
        return Outcome;
    }

    public String getOddsDisplay() {
        return OddsDisplay;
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

    public String getDisplayText() {
        return DisplayText;
    }

    public String getDisplayTextB() {
        return DisplayTextB;
    }


    public String getDisplayTextC() {
        return DisplayTextC;
    }


    public String getTitle() {
        return Title;
    }

    public int isbSelect() {
        return lIntSelect;
    }

    /**
     * No change notification is sent, so a bound row shows the new value only after it is rebound.
     */
    public void setbSelect(int lIntSelect) {
        this.lIntSelect = lIntSelect;
    }

    public int getMatchID() {
        return MatchID;
    }

    public int getRowID() {
        return rowID;
    }

    public String getDisplayText_S() {
        return DisplayText_S;
    }

    public String getDisplayTextB_S() {
        return DisplayTextB_S;
    }

    public String getDisplayTextC_S() {
        return DisplayTextC_S;
    }
}
