/*
 * Converts the position type names to byte codes and back through a StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PositionTypeEnum {

    private static final StringIndex valueTable = new StringIndex(new String[] {
            "relative",
            "fixed"
    });

    public static byte parseValue(String value) {
        // There is no fallback for unknown names: indexOf's result is narrowed to byte as it is.
        return (byte) valueTable.indexOf(value);
    }

    public static String formatValue(byte value) {
        return valueTable.nameAt(value);
    }

}
