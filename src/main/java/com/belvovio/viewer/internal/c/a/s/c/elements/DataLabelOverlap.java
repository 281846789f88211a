package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Maps overlap names to integer codes and back.
 */
public class DataLabelOverlap {
    /**
     * * Parses a data label overlap value from string. *
     *
     * @param text String to parse.
     */
    public static int parse(final String text) {
        // Text not in the table yields 0 and does not go through indexOf.
        return DataLabelOverlap.values.contains(text) ? DataLabelOverlap.values.indexOf(text) : 0;
    }

    /**
     * * Gets a string representation of data label overlap value. *
     *
     * @param value Data label overlap value.
     * @return String.
     */
    public static String format(final int value) {
        return DataLabelOverlap.values.nameAt(value);
    }

    private static final StringIndex values = new StringIndex(1, new String[]{"none", "bestFitOnly", "showAll"});
}
