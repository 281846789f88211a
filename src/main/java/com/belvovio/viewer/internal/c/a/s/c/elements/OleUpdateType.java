/*
 * Maps the strings OLEUPDATE_ALWAYS and OLEUPDATE_ONCALL to StringIndex positions and back; parse
 * falls back to 0 for any value the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OleUpdateType {

    private static final StringIndex updateTypes = new StringIndex(1,
            new String[]{"OLEUPDATE_ALWAYS", "OLEUPDATE_ONCALL"});

    public static int parse(String value) {
        return updateTypes.contains(value) ? updateTypes.indexOf(value) : 0;
    }

    public static String format(int value) {
        return updateTypes.nameAt(value);
    }
}
