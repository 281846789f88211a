/*
 * Converts between the listed spellings and integer codes held in one static StringIndex, in both
 * directions.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BooleanValueEnum {

    private static final StringIndex valueTable = new StringIndex(1, new String[] {
            "",
            "t",
            "f",
            "true",
            "false"
    });

    /**
     * A string absent from the table yields 0 rather than whatever indexOf reports for a miss.
     */
    public static int parseValue(String value) {
        return valueTable.contains(value) ? valueTable.indexOf(value) : 0;
    }

    public static String formatValue(int value) {
        return valueTable.nameAt(value);
    }

}
