/*
 * Converts border style codes 0 to 4 to and from the names used in a BS dictionary's S entry.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;

public class BorderStyles {
   
    /**
     * Returns the single-letter form; codes outside 0 to 4 throw UnsupportedOperationException.
     */
    public static String toString(int style) {
        switch (style) {
            case 0:
                return "S";
            case 1:
                return "D";
            case 2:
                return "B";
            case 3:
                return "I";
            case 4:
                return "U";
            default:
                throw new UnsupportedOperationException("Unknown enum element");
        }
    }

    // Accepts the short or the long style name; unknown names map to 0.
    public static int parseStyle(String styleName) {
        // Each style has its short and long name at an adjacent even and odd index, so index/2 is
        // the code: "dash" is at 3 and gives 1.
        switch (styleNames.indexOf(styleName)) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
                return 1;
            case 4:
            case 5:
                return 2;
            case 6:
            case 7:
                return 3;
            case 8:
            case 9:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * The order of the names fixes the codes returned by parseStyle.
     */
    private static final NameIndex styleNames = new NameIndex(
            "S", "solid",
            "D", "dash",
            "B", "bevelled",
            "I", "inset",
            "U", "underline");
}
