/*
 * Converts the label visibility names "none", "full" and "textAndBackground" to int codes through
 * a StringIndex, and converts codes back to names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class LabelVisibility {
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex VISIBILITY_VALUES =
            new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(1, new String[]{
                    "none",
                    "full",
                    "textAndBackground"
            });

    /**
     * Anything not in the table yields 0 instead of an index.
     */
    public static int parseValue(String value) {
        return VISIBILITY_VALUES.contains(value) ? VISIBILITY_VALUES.indexOf(value) : 0;
    }

    public static String toXmlValue(int value) {
        return VISIBILITY_VALUES.nameAt(value);
    }
}
