/*
 * Maps bar style names to integer indexes and back through one CaseConverter.StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;

public class BarStyleValues {
    private static final CaseConverter.StringIndex VALUE_INDEX = new CaseConverter.StringIndex(1, new String[] {
            "none",
            "banner",
            "overlapping"
    });

    /**
     * A name the index does not contain yields 0 rather than a failed lookup.
     */
    public static int indexOfValue(String barStyle) {
        return VALUE_INDEX.contains(barStyle) ? VALUE_INDEX.indexOf(barStyle) : 0;
    }

    public static String valueName(int value) {
        return VALUE_INDEX.nameAt(value);
    }

}
