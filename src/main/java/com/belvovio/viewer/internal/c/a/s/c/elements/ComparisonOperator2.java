/*
 * Translates comparison-operator names such as "lessThan" to integer indexes and back using one
 * static StringIndex. parseIndex yields 0 for any name not in the list, and formatName passes the
 * reverse lookup to nameAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ComparisonOperator2 {
    public static int parseIndex(String name) {
        return comparisonValues.contains(name) ? comparisonValues.indexOf(name) : 0;
    }

    public static String formatName(int index) {
        return comparisonValues.nameAt(index);
    }

    private static final StringIndex comparisonValues;

    static {
        comparisonValues = new StringIndex(1, new String[] {"equal", "lessThan", "lessThanOrEqual", "notEqual",
                "greaterThanOrEqual", "greaterThan"});
    }
}
