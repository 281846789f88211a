/*
 * Converts the border style names in the static table to integer codes and back, using the same
 * StringIndex for both directions.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BorderStyleEnum {

    private static final StringIndex valueTable = new StringIndex(1, new String[] {
            "none",
            "solid",
            "dotted",
            "dashed",
            "dot-dashed"
    });

    public static int parseValue(String value) {
        return valueTable.contains(value) ? valueTable.indexOf(value) : 0;
    }

    /**
     * The code is handed to nameAt unchecked, so it should come from parseValue.
     */
    public static String formatValue(int value) {
        return valueTable.nameAt(value);
    }

}
