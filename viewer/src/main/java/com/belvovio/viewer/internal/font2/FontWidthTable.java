/*
 * Maps a width index 0 to 6, ordered from ultra compressed to extra expanded, to a signed width
 * value, with 0 for NORMAL at index 4.
 */
package com.belvovio.viewer.internal.font2;

public class FontWidthTable {
    private static String[] widthNames = {"ULTRA COMPRESSED", "EXTRA COMPRESSED", "COMPRESSED",
            "CONDENSED", "NORMAL", "EXPANDED", "EXTRA_EXPANDED"};
    private static int[] widthValues = {-5, -4, -3, -2, 0, 2, 3};

    public static int widthValueAt(int idx) {
        return widthValues[idx];
    }

}
