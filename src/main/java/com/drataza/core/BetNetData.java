/*
 * Parses one server reply into a method name, a numeric id and a data string. After decryption the
 * text is expected in the form "method,id`data". Either constructor can build it, from a string or
 * from raw bytes. Parsing stops at the first error, and any fields not yet set keep their
 * defaults: METHOD null, ID 0, DATA "".
 */
package com.drataza.core;

import android.util.Log;

public class BetNetData {

    private int ID;
    private String METHOD;
    /**
     * Stays "" when the text has no backtick, even though METHOD and ID have already been set by
     * then.
     */
    private String DATA = "";

    BetNetData(String data) {
        try {
            // <method,id>`<DATA> followed by trailing '*' padding
            String splitData[];
            String splitRxdata[];
            splitData = MiddleWare.decrypt(data).split("[`]");
            splitRxdata = splitData[0].split("[,]");
            METHOD = splitRxdata[0];

            try {
                // A missing or non-numeric id gives -1. If decryption itself throws, the
                // assignment is never reached and ID stays 0.
                ID = Integer.parseInt(splitRxdata[1]);
            } catch (Exception exc) {
                ID = -1;
            }

            // With no backtick, splitData has one element, so this line throws and the outer catch
            // ends parsing silently. For example, "BET,7`abc" gives METHOD "BET", ID 7 and DATA
            // "abc".
            splitData[1] = MiddleWare.GetInstance().trimRight(splitData[1], '*');

            DATA = splitData[1];

        } catch (Exception exc) {
        }
    }

    BetNetData(byte[] rawData) {
        String decrypted;

        try {
            // ISO-8859-1 maps each byte to exactly one char, so the bytes reach decrypt unchanged.
            decrypted = MiddleWare.decrypt(new String(rawData, 0, rawData.length, "ISO-8859-1"));

            if (MiddleWare.DEBUG)
                Log.d("BetNetData", decrypted);

            String splitData[];
            String splitRxdata[];
            splitData = decrypted.split("[`]");
            splitRxdata = splitData[0].split("[,]");

            METHOD = splitRxdata[0];

            try {
                ID = Integer.parseInt(splitRxdata[1]);
            } catch (Exception exc) {
                ID = -1;
            }

            splitData[1] = MiddleWare.GetInstance().trimRight(splitData[1], '*');

            DATA = splitData[1];


        } catch (Exception exc) {

        }
    }

    int getID() {
        return ID;
    }

    public String getDATA() {
        return DATA;
    }

    public String getMETHOD() {
        return METHOD;
    }
}
