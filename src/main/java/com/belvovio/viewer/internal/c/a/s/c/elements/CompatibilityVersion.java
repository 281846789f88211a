/*
 * Converts the version names "v4", "v3" and "v3v4" to integer indexes and back through a static
 * StringIndex. parseIndex returns 0 for a name it does not recognise.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CompatibilityVersion {
    public static int parseIndex(String name) {
        return versionValues.contains(name) ? versionValues.indexOf(name) : 0;
    }

    public static String formatName(int index) {
        return versionValues.nameAt(index);
    }

    private static final StringIndex versionValues;

    static {
        versionValues = new StringIndex(1, new String[] {"v4", "v3", "v3v4"});
    }
}
