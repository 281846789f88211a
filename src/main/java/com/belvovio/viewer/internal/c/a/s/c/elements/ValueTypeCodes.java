/*
 * Converts the names "str", "num" and "clr" to byte codes and back through one shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ValueTypeCodes {
    private static final StringIndex typeNames = new StringIndex(new String[]{"str", "num", "clr"});

    /**
     * Unlike ThemeFontIndex.indexOf there is no contains check, so unknown text yields whatever
     * indexOf returns, narrowed to a byte.
     */
    public static byte codeOf(String text) {
        return (byte) typeNames.indexOf(text);
    }

    public static String nameOf(byte index) {
        return typeNames.nameAt(index);
    }
}
