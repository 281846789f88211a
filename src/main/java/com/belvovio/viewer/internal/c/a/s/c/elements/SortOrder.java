/*
 * Maps sort order names to int codes and back; parse tests contains before indexOf, so a value
 * outside the two listed names gives 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SortOrder {

    private static final StringIndex sortOrderIndex = new StringIndex(
        1,
        new String[]{
        "ascending",
        "descending"
    });

    public static int parse(String value) {
        return (sortOrderIndex.contains(value) ? sortOrderIndex.indexOf(value) : 0);
    }

    public static String format(int value) {
        return sortOrderIndex.nameAt(value);
    }
}
