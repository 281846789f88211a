/*
 * Converts the margin and indent keywords to integer codes and back through one shared StringIndex
 * table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class MarginIndentCodec {
    private static final StringIndex MARGIN_INDENT_TABLE = new StringIndex(1, new String[]{"margin", "indent"});

    public static int codeOf(String key) {
        // A key the table does not contain yields 0 rather than the index lookup.
        return MARGIN_INDENT_TABLE.contains(key) ? MARGIN_INDENT_TABLE.indexOf(key) : 0;
    }

    public static String nameOf(int code) {
        return MARGIN_INDENT_TABLE.nameAt(code);
    }
}
