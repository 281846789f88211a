/*
 * Rounds a value up to the next multiple of four, working on its low 32 bits as unsigned.
 */
package com.belvovio.viewer.internal.imaging.color;

public class PaddingCalc {
    public static long alignToFour(long val) {
        long currMod = val;
        // For example, 13 gives pad 3 and returns 16, while 12 gives pad 4 and is returned
        // unchanged; 0xFFFFFFFF wraps to 0.
        long pad = (4 - ((val & 0xFFFFFFFFL) % 4 & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        if ((pad & 0xFFFFFFFFL) != 4) {
            currMod = (currMod & 0xFFFFFFFFL) + (pad & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
        return currMod;
    }
}
