/*
 * Maps the direction names "forward" and "reverse" to int codes through a StringIndex, and maps
 * codes back to names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class Direction {
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex DIRECTION_VALUES =
            new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(1, new String[]{
                    "forward",
                    "reverse"
            });

    /**
     * An unlisted string returns 0 rather than an index from the table.
     */
    public static int parseValue(String value) {
        return DIRECTION_VALUES.contains(value) ? DIRECTION_VALUES.indexOf(value) : 0;
    }

    public static String toXmlValue(int value) {
        return DIRECTION_VALUES.nameAt(value);
    }
}
