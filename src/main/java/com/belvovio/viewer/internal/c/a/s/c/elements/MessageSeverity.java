/*
 * Maps the severity keywords to integer codes and back through one shared lookup table, with a
 * default of 0 for unrecognized text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Represents attribute values.
 */
public class MessageSeverity {
    private static final StringIndex valueTable = new StringIndex(1,
            new String[]{
                    "stop",
                    "warning",
                    "information"
            });

    /**
     * Parses attribute value from string.
     */
    public static int parseValue(String value) {
        // A string that is not in the table gives 0 rather than an index lookup.
        return valueTable.contains(value) ? valueTable.indexOf(value) : 0;
    }

    public static String formatValue(int value) {
        return valueTable.nameAt(value);
    }
}
