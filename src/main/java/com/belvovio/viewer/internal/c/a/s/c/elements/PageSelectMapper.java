/*
 * Maps the page selection names "previous", "current" and "next" to ints and back. parse returns 0
 * for any name not in the table instead of calling indexOf.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PageSelectMapper {
    private static final StringIndex NAMES = new StringIndex(1, new String[]{
            "previous",
            "current",
            "next"});

    public static int parse(String value) {
        return NAMES.contains(value) ? NAMES.indexOf(value) : 0;
    }

    public static String format(int value) {
        return NAMES.nameAt(value);
    }

}
