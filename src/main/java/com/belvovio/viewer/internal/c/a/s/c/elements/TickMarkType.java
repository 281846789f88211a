package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Enumeration of values.
 * <p/>
 * Represents attribute value type.
 */
public class TickMarkType {
    /**
     * The order of these names fixes the numbers parseValue and formatValue use; reordering
     * changes stored values.
     */
    private static final StringIndex valueTable = new StringIndex(1,
            new String[]{
                    "none",
                    "major",
                    "minor"});

    /**
     * Initializes attribute value from the string.
     *
     * @return An attribute value enumeration member.
     */
    public static int parseValue(String value) {
        // A string not in the table yields 0 rather than an error.
        return valueTable.contains(value) ? valueTable.indexOf(value) : 0;
    }

    /**
     * Gets the attribute value content string.
     */
    public static String formatValue(int value) {
        return valueTable.nameAt(value);
    }
}
