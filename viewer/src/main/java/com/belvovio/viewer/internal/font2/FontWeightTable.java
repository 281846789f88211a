/*
 * Maps a FontWeight number to a signed weight value from -7 to 7, where the value equals the index
 * minus 7.
 */
package com.belvovio.viewer.internal.font2;

public class FontWeightTable {
    private static String[] weightNames = new String[] {"Ultra Thin", "Extra Thin", "Thin", "Light", "Demi Light", "Semi Light", "Medium", "Semi Bold", "Demi Bold", "Extra Bold", "Black", "Extra Black", "Ultra Black"};
    private static int[] weightValues = new int[] {-7, -6, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * Valid codes are 0 to 14, and any other code throws ArrayIndexOutOfBoundsException.
     */
    public static int getWeightValue(int code) {
        return weightValues[code];
    }
}
