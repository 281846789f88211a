/*
 * Converts border mode names to int codes through a shared StringIndex, and converts codes back to
 * names when writing XML.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class BorderMode {
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex BORDER_VALUES =
            new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(1, new String[]{
                    "none",
                    "row",
                    "column",
                    "both"
            });

    /**
     * Any string not in the table parses to 0 and never reaches indexOf.
     */
    public static int parseValue(String value) {
        return BORDER_VALUES.contains(value) ? BORDER_VALUES.indexOf(value) : 0;
    }

    public static String toXmlValue(int value) {
        return BORDER_VALUES.nameAt(value);
    }
}
