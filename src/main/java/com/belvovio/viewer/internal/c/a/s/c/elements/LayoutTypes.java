/*
 * Converts between layout-type names and their positions in a fixed list of ten; lookupIndex and
 * nameOf both delegate to the same StringIndex, so the indexes follow the list order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LayoutTypes {
    private static final StringIndex layoutTypeNames = new StringIndex(new String[]{"composite", "conn", "cycle", "hierChild", "hierRoot", "lin", "pyra", "snake", "sp", "tx"});

    public static int lookupIndex(String name) {
        return layoutTypeNames.indexOf(name);
    }

    public static String nameOf(int value) {
        return layoutTypeNames.nameAt(value);
    }
}
