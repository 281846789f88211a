/*
 * Converts between the direction names "columns" and "rows" and their int codes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class GridDirectionCodes {
    private static final StringIndex directionNames = new StringIndex(1, new String[] {
        "columns",
        "rows"
    });

    public static int parse(String value) {
        // Text that is not in the table maps to 0; for example "diagonal" gives 0. Known names get
        // their index from the StringIndex.
        return directionNames.contains(value) ? directionNames.indexOf(value) : 0;
    }

    public static String format(int code) {
        // Maps a code back to its name through the same table that parse uses.
        return directionNames.nameAt(code);
    }
}
