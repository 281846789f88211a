/*
 * Maps the eight label position names, such as "top-start", to int codes through a StringIndex,
 * and maps codes back to names for output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class LabelPosition2 {
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex POSITION_VALUES =
            new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(1, new String[]{
                    "start",
                    "end",
                    "top",
                    "bottom",
                    "top-start",
                    "bottom-start",
                    "top-end",
                    "bottom-end"
            });

    /**
     * Names outside the table parse to 0 instead of an index, so 0 marks an unrecognized position.
     */
    public static int parseValue(String value) {
        return POSITION_VALUES.contains(value) ? POSITION_VALUES.indexOf(value) : 0;
    }

    public static String toXmlValue(int value) {
        return POSITION_VALUES.nameAt(value);
    }
}
