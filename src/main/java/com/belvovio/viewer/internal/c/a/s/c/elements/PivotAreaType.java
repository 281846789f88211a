/*
 * Maps the pivot area keywords row, column, data, hidden and page to integer codes and back
 * through one shared StringIndex; parse gives 0 for any string the index lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PivotAreaType {
    private final static StringIndex VALUES =
            new StringIndex(1, new String[]{"row", "column", "data", "hidden", "page"});

    public static int parse(String value) {
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String format(int index) {
        return VALUES.nameAt(index);
    }
}
