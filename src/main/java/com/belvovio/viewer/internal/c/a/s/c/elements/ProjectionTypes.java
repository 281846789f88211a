/*
 * Converts the projection names perspective and parallel to int codes and back. parseProjection
 * returns 0 for any other name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** Projection type names. */
public class ProjectionTypes {

    public static int parseProjection(String value) {
        return valueNames.contains(value) ? valueNames.indexOf(value) : 0;
    }

    public static String formatProjection(int value) {
        return valueNames.nameAt(value);
    }

    private static final StringIndex valueNames = new StringIndex(1, new String[]{
        "perspective",
        "parallel"});
}
