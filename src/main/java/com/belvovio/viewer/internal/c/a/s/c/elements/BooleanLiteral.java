/*
 * Converts the boolean literal strings "t", "f", "true" and "false" to int codes through a
 * StringIndex, and converts codes back to strings.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class BooleanLiteral {
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex BOOL_VALUES =
            new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(1, new String[]{
                    "t",
                    "f",
                    "true",
                    "false"
            });

    /**
     * A string not in the table yields 0 instead of an index, so 0 marks an unrecognized literal.
     */
    public static int parseValue(String value) {
        return BOOL_VALUES.contains(value) ? BOOL_VALUES.indexOf(value) : 0;
    }

    public static String toXmlValue(int value) {
        return BOOL_VALUES.nameAt(value);
    }
}
