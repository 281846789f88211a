/*
 * Converts arrow type names such as none, block or open to int codes and back through a
 * StringIndex; parse returns 0 for any name the table does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ArrowType {
    private static final StringIndex ARROW_TYPES = new StringIndex(1, new String[]{"none", "block", "classic", "oval", "diamond", "open"});

    public static int parse(String name) {
        return ARROW_TYPES.contains(name) ? ARROW_TYPES.indexOf(name) : 0;
    }

    public static String format(int index) {
        return ARROW_TYPES.nameAt(index);
    }
}
