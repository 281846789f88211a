/*
 * Converts style family names such as paragraph or table-cell to integer codes and back, using one
 * static StringIndex for both directions.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class StyleFamilyEnum {

    private static final StringIndex valueTable = new StringIndex(1, new String[] {
            "text",
            "paragraph",
            "section",
            "ruby",
            "table",
            "table-column",
            "table-row",
            "table-cell",
            "graphic",
            "presentation",
            "drawing-page",
            "chart"
    });

    /**
     * Names outside the table give 0 instead of indexOf's miss value.
     */
    public static int parseValue(String value) {
        return valueTable.contains(value) ? valueTable.indexOf(value) : 0;
    }

    public static String formatValue(int value) {
        return valueTable.nameAt(value);
    }

}
