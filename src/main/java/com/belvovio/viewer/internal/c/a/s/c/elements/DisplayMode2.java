/*
 * Maps display-mode names to integer indexes and back through one shared StringIndex; lookupIndex
 * returns 0 for any name that the table does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DisplayMode2 {
    private static final StringIndex showModeNames = new StringIndex(1, new String[]{"never", "always", "whenNotActive", "inherit"});

    public static int lookupIndex(String name) {
        return showModeNames.contains(name) ? showModeNames.indexOf(name) : 0;
    }

    public static String nameOf(int value) {
        return showModeNames.nameAt(value);
    }
}
