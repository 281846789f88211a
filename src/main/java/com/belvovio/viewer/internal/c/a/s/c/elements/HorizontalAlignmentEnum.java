package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class HorizontalAlignmentEnum {

    private static final StringIndex valueTable = new StringIndex(1, new String[] {
            "general",
            "left",
            "center",
            "right",
            "fill",
            "justify",
            "centerContinuous",
            "distributed"
    });

    /**
     * Strings not in the table parse to 0 rather than going to indexOf; formatValue passes its
     * argument straight to nameAt.
     */
    public static int parseValue(String value) {
        return valueTable.contains(value) ? valueTable.indexOf(value) : 0;
    }

    public static String formatValue(int value) {
        return valueTable.nameAt(value);
    }

}
