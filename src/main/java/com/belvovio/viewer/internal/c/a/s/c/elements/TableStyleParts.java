/*
 * Converts the names of table style parts, from the whole table down to page field labels and
 * values, to integer codes and back through one StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TableStyleParts {
    private static final StringIndex tableStyleParts = new StringIndex(1, new String[] {
            "wholeTable",
            "headerRow",
            "totalRow",
            "firstColumn",
            "lastColumn",
            "firstRowStripe",
            "secondRowStripe",
            "firstColumnStripe",
            "secondColumnStripe",
            "firstHeaderCell",
            "lastHeaderCell",
            "firstTotalCell",
            "lastTotalCell",
            "firstSubtotalColumn",
            "secondSubtotalColumn",
            "thirdSubtotalColumn",
            "firstSubtotalRow",
            "secondSubtotalRow",
            "thirdSubtotalRow",
            "blankRow",
            "firstColumnSubheading",
            "secondColumnSubheading",
            "thirdColumnSubheading",
            "firstRowSubheading",
            "secondRowSubheading",
            "thirdRowSubheading",
            "pageFieldLabels",
            "pageFieldValues"
    });

    /**
     * contains is checked first, so an unknown or misspelled name yields 0 instead of whatever
     * indexOf gives for a missing key.
     */
    public static int fromName(String self) {
        return tableStyleParts.contains(self) ? tableStyleParts.indexOf(self) : 0;
    }

    /**
     * Reverses fromName through the same StringIndex instance, so both directions share one table.
     */
    public static String toName(int self) {
        return tableStyleParts.nameAt(self);
    }
}
