/*
 * Converts between vertical alignment names and integer codes, returning 0 when a name is not in
 * the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VerticalAlignment {
    private static final StringIndex NAMES = new StringIndex(1,
            new String[]{"top", "center", "bottom", "justify", "distributed"});

    /**
     * contains is checked first, so an unknown name such as "middle" returns 0.
     */
    public static int toIndex(String value) {
        if (NAMES.contains(value)) {
            return NAMES.indexOf(value);
        }
        return 0;
    }

    public static String toName(int sttextverticalalignment) {
        return NAMES.nameAt(sttextverticalalignment);
    }
}
