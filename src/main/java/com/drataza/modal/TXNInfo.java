/*
 * Describes one bet line and renders it as wire strings, totals and display text. For types 3 and
 * 4, the prefix of bettypeid (S, P, B or A, plus a number) drives combination counts. All other
 * types price as stake times Qty, optionally scaled by the percentage in UlVilliyatu.getVILLAI.
 * Every later info1.length() > 1 check relies on the constructor's normalisation of info1.
 */
package com.drataza.modal;

import android.content.Context;

import com.drataza.core.MiddleWare;
import com.drataza.kcsapp.R;

public class TXNInfo {
    private final int type;
    private final int stake;
    private final int Qty, VQty;
    private final String info, info1;
    private final int option;
    private final String bettypeid;
    private final int gametype;
    private final int sp_flag;
    private final UlVilliyatu ulVilliyatu;
    private final String strDisplay;
    private final Context mContext;

    public TXNInfo (Context context, int aType, int aStake, int q, int vq, String aInfo, String aInfo1, int aOption, String aBettypeid, int aGametype, UlVilliyatu mUlVilliyatu, int aSpFlag, String aStrDisplay) {
        type = aType;
        mContext = context;
        stake = aStake;
        Qty = q;
        VQty = vq;
        info = aInfo;
        // B1 always gets "0;", and so does B2 when aInfo1 has under two characters. "0;" has
        // length 2, so the later length > 1 checks treat a second part as present, and getData,
        // getInfo and getTXNInfo all add the '-' part for these bets.
        if (aBettypeid.equals("B1")) {
            info1 = "0;";
        }
        else if (aBettypeid.equals("B2") && (aInfo1.length() < 2)) {
            info1 = "0;";
        }
        else {
            info1 = aInfo1;
        }
        option = aOption;
        bettypeid = aBettypeid;
        gametype = aGametype;
        ulVilliyatu = mUlVilliyatu;
        sp_flag = aSpFlag;
        strDisplay = aStrDisplay;
    }

    /**
     * Builds info[-info1],1,bettypeid,sp_flag,stake,total,$ with info and info1 each passed
     * through MiddleWare.trimRight with ';'.
     */
    public String getData () {
        MiddleWare middleWare = MiddleWare.GetInstance();
        if (info1.length() > 1) {
            return middleWare.trimRight(info,';') + "-" +
                    middleWare.trimRight(info1,';') + "," +
                    1 + "," + bettypeid + "," + sp_flag + "," + stake + "," + getTotAmnt() + "," + "$";
        }
        else {
            return middleWare.trimRight(info,';') + "," +
                    1 + "," + bettypeid + "," + sp_flag + "," + stake + "," + getTotAmnt() + "," + "$";
        }
    }

    public int getStake() {
        return stake;
    }

    public int getQty() {
        return Qty;
    }

    public int getVQty() {
        return VQty;
    }

    /**
     * For types other than 3 and 4, a stake of 0 counts as 1. So Qty 5 with VILLAI "20" gives
     * 1*5*20/100 = 1 by integer division, and stake 2 with Qty 3 and no UlVilliyatu gives 6.
     */
    public int getTotAmnt() {
        if ((type != 4) && (type != 3)) {
            int totAmnt;
            int totQty;
            if (stake == 0) {
                totQty = 1;
            }
            else {
                totQty = stake;
            }

            if (ulVilliyatu != null) {
                totAmnt = (totQty * Qty * Integer.parseInt(ulVilliyatu.getVILLAI()))/100;
            }
            else {
                totAmnt = totQty * Qty;
            }

            return totAmnt;
        }
        else
        {
            // For types 3 and 4, the prefix picks the rule. For example, P2 with Qty 5 and stake
            // 10 gives C(5,2) = 10 combinations, so 100. A and unknown prefixes both use
            // Qty*VQty*stake.
            if (bettypeid.startsWith("S"))
                return stake;
            else if (bettypeid.startsWith("P"))
                return getPermCombinations(Integer.parseInt(bettypeid.replace("P","")), Qty) * stake;
            else if (bettypeid.startsWith("B")) {
                return getBankerCombination(Integer.parseInt(bettypeid.replace("B","")), Qty, VQty) * stake;
            }
            else if (bettypeid.startsWith("A"))
                return Qty * VQty * stake;
            else
                return Qty * VQty * stake;
        }

    }

    /**
     * Returns fixed counts for S and for P2 to P5 without reading Qty. The specific P2 to P5 and
     * B1 checks must stay ahead of the general P and B ones. Other types and unmatched prefixes
     * give 1.
     */
    public int getTotCombination () {
        if ((type == 4) || (type == 3)) {
            if (bettypeid.startsWith("S"))
                return 1;
            else if (bettypeid.startsWith("P2"))
                return 10;
            else if (bettypeid.startsWith("P3"))
                return 10;
            else if (bettypeid.startsWith("P4"))
                return 5;
            else if (bettypeid.startsWith("P5"))
                return 1;
            else if (bettypeid.startsWith("P")) {
                return 1;
            }
            else if (bettypeid.startsWith("B1")) {
                return 4;
            }
            else if (bettypeid.startsWith("B")) {
                return getBankerCombination(Integer.parseInt(bettypeid.replace("B", "")), Qty, VQty);
            }
            else if (bettypeid.startsWith("A")) {
                return Qty * VQty;
            }
        }

        return 1;
    }

    public int getType() {
        return type;
    }

    public String getInfo() {
        if (info1.length() > 1) {
            return info + "-" + info1;
        }
        else {
            return info;
        }
    }

    /**
     * For types 3 and 4, bettypeid P3 with stake 5 becomes "PEM 3@", plus the currency string,
     * plus "5". That is followed by a new line, info with ';' as spaces, and "-" with info1 when
     * present. Other types show only info.
     */
    public String getDisplayInfo() {
        //build bet info
        String betType = bettypeid;
        if ((type == 4) || (type == 3)) {
            if (info1.length() > 1) {
                if (bettypeid.startsWith("S"))
                    betType = bettypeid.replace("S", "NAP ");
                else if (bettypeid.startsWith("P"))
                    betType = bettypeid.replace("P", "PEM ");
                else if (bettypeid.startsWith("B"))
                    betType = bettypeid.replace("B", "BANKER ");
                else if (bettypeid.startsWith("A"))
                    betType = bettypeid.replace("A", "AGAINST ");

                betType += "@" + mContext.getResources().getString(R.string.currency_symbol) + String.valueOf(stake);
                betType += "\n" + info.replace(';', ' ') + "-" + info1.replace(';', ' ');
            }
            else {
                if (bettypeid.startsWith("S"))
                    betType = bettypeid.replace("S", "NAP ");
                else if (bettypeid.startsWith("P"))
                    betType = bettypeid.replace("P", "PEM ");
                else if (bettypeid.startsWith("B"))
                    betType = bettypeid.replace("B", "BANKER ");
                else if (bettypeid.startsWith("A"))
                    betType = bettypeid.replace("A", "AGAINST ");

                betType += "@" + mContext.getResources().getString(R.string.currency_symbol) + String.valueOf(stake);
                betType += "\n" + info.replace(';', ' ');
            }
        }
        else {
            betType = info.replace(';', ' ');
        }

        return betType;
    }

    /**
     * Types 3 and 4 send trimmed info, the untrimmed info1, stake, total and type. Other types
     * send info, option and Qty with fixed 1,0,0,0 fields and end in a bare comma.
     */
    public String getTXNInfo () {
        MiddleWare middleWare = MiddleWare.GetInstance();
        if ((type == 4) || (type == 3)) {
            if (info1.length() > 1) {
                return middleWare.trimRight(info, ';') + "-" + info1 + "," +
                        1 + "," + bettypeid + "," + sp_flag + "," + stake +
                        "," + getTotAmnt() + "," + type + "," ;
            } else {
                return middleWare.trimRight(info, ';') + "," +
                        1 + "," + bettypeid + "," + sp_flag + "," + stake +
                        "," + getTotAmnt() + "," + type + "," ;
            }
        }
        else {
            return info + "," + option + "," + Qty + "," + 1 + "," + 0 + "," + 0 + "," + 0 + "," + "" ;
        }
    }

    public UlVilliyatu getUlVilliyatu() {
        return ulVilliyatu;
    }

    /**
     * B1 gives Qty*(90-Qty), e.g. 176 for Qty 2. Otherwise the pool is VQty, or 90-Qty when VQty
     * is 0. The result is C(pool, BType-Qty), or the pool itself when Qty already covers BType.
     * For example, B3 with Qty 1 and VQty 0 gives 89*88/2 = 3916.
     */
    private int getBankerCombination(int BType, int Qty, int VQty) {
        int nCom;

        if (BType == 1) {
            nCom = Qty * (90 - Qty);
        }
        else {
            int rValQty;
            if (VQty == 0) {
                rValQty = 90 - Qty;
            }
            else {
                rValQty = VQty;
            }


            if ((BType - Qty) <= 0) {
                nCom = rValQty;
            }
            else {
                int numerator = 1;

                for (int trav=0; trav < (BType - Qty); trav++) {
                    numerator = numerator * rValQty;
                    rValQty = rValQty - 1;
                }

                int denominator = 1;

                int t = BType - Qty;
                do {
                    denominator = denominator * t;
                } while (--t != 0);
                try {
                    nCom = numerator / denominator;
                } catch (Exception e) {
                    nCom = -1;
                }
            }
        }

        return nCom;
    }

    /**
     * Computes C(Qty, PType) as a falling product divided by PType!, e.g. Qty 5 and PType 2 give
     * 20/2 = 10. Qty below PType hits a zero factor and yields 0. PType must be at least 1 so the
     * do-while countdown reaches zero.
     */
    private int getPermCombinations(int PType, int Qty) {
        int numerator = 1;
        int rValQty = Qty;

        for (int trav=0; trav < PType; trav++) {
            numerator = numerator * rValQty;
            rValQty = rValQty - 1;
        }

        int denominator = 1;

        int t = PType;
        do {
            denominator = denominator * t;
        } while (--t != 0);

        int nPerCom;
        try {
            nPerCom = numerator / denominator;
        }catch (Exception e) {
            nPerCom=-1;
        }

        return nPerCom;
    }

    /**
     * Parses info1 as a float quantity, and non-numeric text throws NumberFormatException. It then
     * applies the stake and VILLAI rules of getTotAmnt in float arithmetic, e.g. info1 "4", stake
     * 0 and VILLAI "50" give 2.0.
     */
    public float getTotAmnt_S() {
        float totAmnt;
        float totQty;
        float nStake;

        totQty = Float.parseFloat(info1);

        if (stake == 0) {
            nStake = 1;
        }
        else {
            nStake = stake;
        }

        if (ulVilliyatu != null) {
            totAmnt = (totQty * nStake * Integer.parseInt(ulVilliyatu.getVILLAI()))/100;
        }
        else {
            totAmnt = totQty * nStake;
        }

        return totAmnt;
    }

    public String getInfo_S() {
        return info1;
    }

    public String getDisplayInfo_S() {
        //build bet info
        return strDisplay.replace(';', ' ');
    }

    /**
     * Returns sp_flag, the same value that getData and getTXNInfo send after bettypeid.
     */
    public int getMatchId (){
        return sp_flag;
    }

    public int getflag () {
        return gametype;
    }

    public String getBettypeid() {
        return bettypeid;
    }
}
