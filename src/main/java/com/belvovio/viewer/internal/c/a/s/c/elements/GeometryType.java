/*
 * Maps the geometry names "none", "rect", "segments" and "custom" to integer indexes and back via
 * a static StringIndex. parseIndex returns 0 when the name is not listed.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class GeometryType {
    public static int parseIndex(String name) {
        return geometryValues.contains(name) ? geometryValues.indexOf(name) : 0;
    }

    public static String formatName(int index) {
        return geometryValues.nameAt(index);
    }

    private static final StringIndex geometryValues;

    static {
        geometryValues = new StringIndex(1, new String[] {"none", "rect", "segments", "custom"});
    }
}
