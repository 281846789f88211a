/*
 * Converts the two validation style names to integer codes and back; parseValue returns 0 for any
 * name not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ValidationStyleEnum {

    private static final StringIndex valueTable = new StringIndex(1, new String[] {
            "correct",
            "attractive"
    });

    public static int parseValue(String value) {
        return valueTable.contains(value) ? valueTable.indexOf(value) : 0;
    }

    public static String formatValue(int value) {
        return valueTable.nameAt(value);
    }

}
