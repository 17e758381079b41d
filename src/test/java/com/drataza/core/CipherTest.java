/*
 * Checks that MiddleWare.encrypt and MiddleWare.decrypt undo each other: every char below 256 must
 * come back unchanged, the cipher text must hold only printable ASCII with no '*', and stars added
 * after a cipher must pass through decrypt as they are.
 */
package com.drataza.core;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cipher the wire and the stored columns share. */
public class CipherTest {
    @Test
    public void roundTripsEveryCharAndStaysPrintableAsciiWithoutStars() {
        StringBuilder all = new StringBuilder();
        // Every char code from 0 to 255 is included, control chars among them, so no range escapes
        // the round trip.
        for (char c = 0; c < 256; c++) {
            all.append(c);
        }
        all.append("***~`$|@ end");
        String plain = all.toString();
        String cipher = MiddleWare.encrypt(plain);
        assertEquals(plain, MiddleWare.decrypt(cipher));
        assertFalse(cipher.contains("*"));
        for (char c : cipher.toCharArray()) {
            assertTrue("not printable ASCII: " + (int) c, c >= 32 && c < 127);
        }
    }

    @Test
    public void keepsStarPaddingAndGivesTheSameCipherForTheSameText() {
        String cipher = MiddleWare.encrypt("100,7`0~Welcome");
        // The same text must always give the same cipher.
        assertEquals(cipher, MiddleWare.encrypt("100,7`0~Welcome"));
        assertEquals("100,7`0~Welcome***", MiddleWare.decrypt(cipher + "***"));
    }
}
