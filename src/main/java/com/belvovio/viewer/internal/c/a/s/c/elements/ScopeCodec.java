package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Provides access to values of enumerated type Scope.
 */
public class ScopeCodec {
    private static final StringIndex SCOPE_VALUES = new StringIndex(1, new String[] {
            "dataOnly",
            "postalCode",
            "county",
            "state",
            "countryRegion",
            "countryRegionList",
            "world"});

    /**
     * Parses the Scope value and returns its code.
     */
    public static int parseScope(String value) {
        // An unrecognised scope name parses to 0 instead of failing the read.
        return SCOPE_VALUES.contains(value) ? SCOPE_VALUES.indexOf(value) : 0;
    }

    /**
     * Formats the Scope code and returns its name.
     */
    public static String formatScope(int v) {
        return SCOPE_VALUES.nameAt(v);
    }
}
