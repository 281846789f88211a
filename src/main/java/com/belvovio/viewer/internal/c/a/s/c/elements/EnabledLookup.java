/*
 * Converts between the names "enabled" and "disabled" and their indices in a StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class EnabledLookup {
    private static final StringIndex enabledValues = new StringIndex(1, new String[]
            {"enabled", "disabled"});

    public static int indexOf(String value) {
        // Any value not in the table gives 0.
        return enabledValues.contains(value) ? enabledValues.indexOf(value) : 0;
    }

    public static String nameOf(int index) {
        return enabledValues.nameAt(index);
    }
}
