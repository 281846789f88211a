package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Data type enumeration.
 */
public class DataType2 {
    /**
     * Eight names in fixed order; parse and format both depend on this order.
     */
    private static final StringIndex dataTypes = new StringIndex(1, new String[]{"float", "percentage", "currency", "date", "time", "boolean", "string", "void"});

    /**
     * Parses a data type.
     *
     * @param text The data type name.
     * @return The data type.
     */
    public static int parse(String text) {
        // Unknown names map to 0 rather than to whatever indexOf returns for a miss.
        return dataTypes.contains(text) ? dataTypes.indexOf(text) : 0;
    }

    /**
     * Formats a data type.
     *
     * @param value The data type.
     * @return The data type name.
     */
    public static String format(int value) {
        return dataTypes.nameAt(value);
    }
}
