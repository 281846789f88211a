/*
 * Maps the mode words "replace" and "sum" to int codes and back; parse returns 0 for any text the
 * table does not contain, and format passes the code straight to the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ModeLookup {
    private static final StringIndex modeTable;

    static {
        modeTable = new StringIndex(1, new String[] { "replace", "sum" });
    }

    public static int parse(final String text) {
        return ModeLookup.modeTable.contains(text) ? ModeLookup.modeTable.indexOf(text) : 0;
    }

    public static String format(final int value) {
        return ModeLookup.modeTable.nameAt(value);
    }
}
