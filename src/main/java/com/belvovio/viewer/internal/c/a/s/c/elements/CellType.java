/*
 * Converts cell-type names to byte codes and back through one static table, whose order fixes each
 * code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CellType {

    private static final StringIndex typeNames = new StringIndex(
            0,
            new String[]
        {
            "b",
            "n",
            "e",
            "s",
            "str",
            "inlineStr",
            "d"
        });

    /**
     * There is no contains check here, so an unknown name yields whatever indexOf returns, cast to
     * byte.
     */
    public static byte parseCode(String value)
    {
        return (byte) typeNames.indexOf(value);
    }

    public static String toName(byte value)
    {
        return typeNames.nameAt(value);
    }
}
