/*
 * Decrypted view of one Villiyatu row. The constructor runs each string column through
 * MiddleWare.decrypt and copies NEARAM_VINADIGAL as is. The getters only read the results, so
 * nothing changes after construction.
 */
package com.drataza.modal;

import com.drataza.core.MiddleWare;
import com.drataza.tables.Villiyatu;

public class UlVilliyatu {
    private int index;
    private String VILLIYATU_EN;
    private String KUZHU_EN;
    private String GOVT_ID;
    private String KULUKAL_EN;
    private String KULUKAL_THETHI;
    private String KULUKAL_NEARAM;
    private String VILLAI;
    private int NEARAM_VINADIGAL;
    private String KUZHU_PEYAR;
    private String VILAIYATU_PEYAR;
    private String VALIDITY;
    private String VILAMPARA_PEYAR;
    private String W_AMOUNT;

    /**
     * Exceptions are swallowed. If a decrypt call or a null villiyatu throws, that field and all
     * fields assigned after it stay null (or 0 for NEARAM_VINADIGAL), while earlier ones keep
     * their values.
     */
    public UlVilliyatu (int aIndex, Villiyatu villiyatu) {
        try {
            index = aIndex;

            VILLIYATU_EN = MiddleWare.decrypt(villiyatu.VILLIYATU_EN);
            KUZHU_EN = MiddleWare.decrypt(villiyatu.KUZHU_EN);
            // Three fields are not named after the Villiyatu columns they come from: GOVT_ID
            // comes from ARASU_EN, VALIDITY from SELLUPATIAGUM, W_AMOUNT from kuudulthal3.
            GOVT_ID = MiddleWare.decrypt(villiyatu.ARASU_EN);
            KULUKAL_EN = MiddleWare.decrypt(villiyatu.KULUKAL_EN);
            KULUKAL_THETHI = MiddleWare.decrypt(villiyatu.KULUKAL_THETHI);
            KULUKAL_NEARAM = MiddleWare.decrypt(villiyatu.KULUKAL_NEARAM);
            VILLAI = MiddleWare.decrypt(villiyatu.VILLAI);
            // This is the only column copied without decryption, as it is already an int.
            NEARAM_VINADIGAL = villiyatu.NEARAM_VINADIGAL;
            KUZHU_PEYAR = MiddleWare.decrypt(villiyatu.KUZHU_PEYAR);
            VILAIYATU_PEYAR = MiddleWare.decrypt(villiyatu.VILAIYATU_PEYAR);
            VALIDITY = MiddleWare.decrypt(villiyatu.SELLUPATIAGUM);
            VILAMPARA_PEYAR = MiddleWare.decrypt(villiyatu.VILAMPARA_PEYAR);
            W_AMOUNT = MiddleWare.decrypt(villiyatu.kuudulthal3);
        }catch (Exception e) {

        }
    }

    public String getGOVT_ID() {
        return GOVT_ID;
    }

    public int getNEARAM_VINADIGAL() {
        return NEARAM_VINADIGAL;
    }

    public String getKULUKAL_EN() {
        return KULUKAL_EN;
    }

    public String getKULUKAL_NEARAM() {
        return KULUKAL_NEARAM;
    }

    public String getKULUKAL_THETHI() {
        return KULUKAL_THETHI;
    }

    public String getKUZHU_EN() {
        return KUZHU_EN;
    }

    public String getKUZHU_PEYAR() {
        return KUZHU_PEYAR;
    }

    public String getVALIDITY() {
        return VALIDITY;
    }

    public String getVILAIYATU_PEYAR() {
        return VILAIYATU_PEYAR;
    }

    public String getVILAMPARA_PEYAR() {
        return VILAMPARA_PEYAR;
    }

    /**
     * TXNInfo passes this to Integer.parseInt and divides by 100, so it must decrypt to a whole
     * number in decimal digits, or pricing throws NumberFormatException.
     */
    public String getVILLAI() {
        return VILLAI;
    }

    public String getVILLIYATU_EN() {
        return VILLIYATU_EN;
    }

    /**
     * index is the position passed in by the caller, not a value read from the row.
     */
    public int getIndex() {
        return index;
    }

    public String getWinAmount() {
        return W_AMOUNT;
    }
}
