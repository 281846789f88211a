/*
 * Converts the two text direction names to byte codes and back through a StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextDirectionEnum {

    /**
     * Package-private, so other classes in this package can use the table directly.
     */
    static final StringIndex valueTable = new StringIndex(new String[] {
            "horz",
            "vert"
    });

    public static byte parseValue(String value) {
        return (byte) valueTable.indexOf(value);
    }

    public static String formatValue(byte value) {
        return valueTable.nameAt(value);
    }

}
