/*
 * Maps the projection keywords object, parallel and sphere to int codes and back through a
 * StringIndex; parse returns 0 for any string the index does not contain, and format looks up the
 * name for a code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ProjectionType2 {
    private static final StringIndex projectionTypes = new StringIndex(1, new String[] { "object", "parallel", "sphere" });

    public static int parse(String value) {
        return projectionTypes.contains(value) ? projectionTypes.indexOf(value) : 0;
    }

    public static String format(int value) {
        return projectionTypes.nameAt(value);
    }

}
