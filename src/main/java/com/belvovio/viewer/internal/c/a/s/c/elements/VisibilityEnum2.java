/*
 * Converts visible and hidden to integer codes and back through a static StringIndex, and names
 * that are not in the table parse to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VisibilityEnum2 {

    private static final StringIndex valueTable = new StringIndex(1, new String[] {
            "visible",
            "hidden"
    });

    public static int parseValue(String value) {
        return valueTable.contains(value) ? valueTable.indexOf(value) : 0;
    }

    public static String formatValue(int value) {
        return valueTable.nameAt(value);
    }

}
