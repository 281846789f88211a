package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Provides access to values of enumerated type Grouping.
 */
public class GroupingCodec {
    private static final StringIndex GROUPING_VALUES = new StringIndex(1, new String[] {
            "percentStacked",
            "standard",
            "stacked"});

    /**
     * Parses the Grouping value and returns its code.
     */
    public static int parseGrouping(String value) {
        // A grouping name not in the list parses to 0 instead of raising an error.
        return GROUPING_VALUES.contains(value) ? GROUPING_VALUES.indexOf(value) : 0;
    }

    /**
     * Formats the Grouping code and returns its name.
     */
    public static String formatGrouping(int v) {
        return GROUPING_VALUES.nameAt(v);
    }
}
