/*
 * Converts between value-type names and integer codes through one shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ValueTypeEnum {
    private static final StringIndex valueTypes = new StringIndex(1, new String[] {"fix", "value-type"});

    public static int parseValueType(String value) {
        // A string the index does not contain maps to 0 instead of a lookup result.
        return valueTypes.contains(value) ? valueTypes.indexOf(value) : 0;
    }

    public static String formatValueType(int value) {
        return valueTypes.nameAt(value);
    }
}
