package com.belvovio.viewer.internal.c.a.s.c.elements;

/**
 * Maps the collapse mode names "collapsing" and "separating" to int codes through a StringIndex,
 * and maps codes back to names.
 */
public class CollapseStyle {
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex MODE_VALUES =
            new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(1, new String[]{
                    "collapsing",
                    "separating"
            });

    /**
     * An unlisted string returns 0 rather than an index.
     */
    public static int parseValue(String value) {
        return MODE_VALUES.contains(value) ? MODE_VALUES.indexOf(value) : 0;
    }

    public static String toXmlValue(int value) {
        return MODE_VALUES.nameAt(value);
    }
}
