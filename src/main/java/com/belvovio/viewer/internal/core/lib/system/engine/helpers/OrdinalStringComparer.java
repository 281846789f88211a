/*
 * Orders strings by raw char codes with StringExtensions.compareOrdinal, with no case folding.
 * INSTANCE is the only instance because the constructor is private.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.c.a.t.engine.arrays.StringExtensions;

import java.util.Comparator;

/**
 * Compare strings using ordinal (binary) ordering.
 */
public class OrdinalStringComparer implements Comparator {
    public static final Comparator<String> INSTANCE = new OrdinalStringComparer();

    private OrdinalStringComparer() {
    }

    public int compareStrings(String strA, String strB) {
        return StringExtensions.compareOrdinal(strA, strB);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast to String, so any other type throws ClassCastException.
        return compareStrings((String) o1, (String) o2);
    }
}
