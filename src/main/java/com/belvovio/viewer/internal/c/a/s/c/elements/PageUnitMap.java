/*
 * Maps page unit names to integer tokens and back through a StringIndex; indexOf returns 0 for any
 * name not in the list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PageUnitMap {
    public static int indexOf(String name) {
        return NAMES.contains(name) ? NAMES.indexOf(name) : 0;
    }

    public static String nameOf(int token) {
        return NAMES.nameAt(token);
    }

    private static final StringIndex NAMES = new StringIndex(
            1,
            new String[]{
                    "margin",
                    "page",
                    "text",
                    "char"});
}
