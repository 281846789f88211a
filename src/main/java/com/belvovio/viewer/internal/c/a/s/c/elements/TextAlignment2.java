package com.belvovio.viewer.internal.c.a.s.c.elements;

/**
 * Maps the alignment names "ctr", "l" and "r" to int codes through a StringIndex, and maps codes
 * back to names.
 */
public class TextAlignment2 {
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex ALIGN_VALUES =
            new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(new String[]{
                    "ctr",
                    "l",
                    "r"
            });

    /**
     * There is no contains check, so an unlisted name returns what indexOf gives for a miss, not a
     * 0 fallback.
     */
    public static int parseValue(String value) {
        return ALIGN_VALUES.indexOf(value);
    }

    public static String toXmlValue(int value) {
        return ALIGN_VALUES.nameAt(value);
    }
}
