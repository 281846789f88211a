/*
 * Translates diagram variable names to their table indexes and back through one shared
 * StringIndex, in the order listed below.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DiagramVariableNames {
    private final static StringIndex VARIABLE_NAMES = new StringIndex(1, new String[] {
            // 0
            "cnt",
            // 1
            "pos",
            // 2
            "revPos",
            // 3
            "posEven",
            // 4
            "posOdd",
            // 5
            "var",
            // 6
            "depth",
            // 7
            "maxDepth" });

    public static int indexOf(final String var) {
        // A name that is not in the table yields 0, so callers get 0 rather than the lookup's own
        // result for a miss.
        return VARIABLE_NAMES.contains(var) ? VARIABLE_NAMES.indexOf(var) : 0;
    }

    public static String nameAt(final int index) {
        return VARIABLE_NAMES.nameAt(index);
    }
}
