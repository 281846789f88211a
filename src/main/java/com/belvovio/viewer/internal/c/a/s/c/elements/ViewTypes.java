/*
 * Converts view names to integer codes and back through a nine-entry table. parseView checks
 * membership first and returns 0 for any name not listed, and formatView looks up the name for a
 * code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ViewTypes {
    private static final StringIndex VIEW_TABLE = new StringIndex(1, new String[] {
            "slides",
            "handouts1",
            "handouts2",
            "handouts3",
            "handouts4",
            "handouts6",
            "handouts9",
            "notes",
            "outline"
    });

    public static int parseView(String name) {
        return VIEW_TABLE.contains(name)
                ? VIEW_TABLE.indexOf(name)
                : 0;
    }

    public static String formatView(int viewType) {
        return VIEW_TABLE.nameAt(viewType);
    }
}
