/*
 * Maps page order names to ints and back through a StringIndex built with 1 and the two names;
 * parseOrder returns 0 for any name the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

/**
 Converts between page order values and their names (downThenOver,
 overThenDown).
 */
public class PageOrder {
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex orderNames = new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(
            1, new String[]{"downThenOver", "overThenDown"});

    public static int parseOrder(String value) {
        return orderNames.contains(value) ? orderNames.indexOf(value)
                : 0;
    }

    public static String formatOrder(int order) {
        return orderNames.nameAt(order);
    }
}
