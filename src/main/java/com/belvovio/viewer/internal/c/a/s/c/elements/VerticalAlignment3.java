package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Represents type of vertical alignment.
 */
public class VerticalAlignment3 {
    private static final StringIndex positions = new StringIndex(
        1, new String[] { "top", "middle", "bottom", "auto", "baseline" });

    /**
     * Parses vertical alignment.
     */
    public static int parseAlignment(String name) {
        // Names not in the list parse to 0 instead of whatever indexOf would return for them.
        return positions.contains(name) ? positions.indexOf(name) : 0;
    }

    /**
     * Formats vertical alignment from index.
     */
    public static String formatAlignment(int index) {
        return positions.nameAt(index);
    }
}
