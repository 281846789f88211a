/*
 * Converts sort-type names to int codes and back through a StringIndex. toIndex returns 0 for a
 * name that is not in the list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SortTypeEnum {
    private static final StringIndex sortTypeNames = new StringIndex(1, new String[] {
            "none",
            "unsorted",
            "sort-ascending" });

    public static int toIndex(String name) {
        return (sortTypeNames.contains(name) ? sortTypeNames.indexOf(name) : 0);
    }

    public static String toName(int index) {
        return sortTypeNames.nameAt(index);
    }
}
