/*
 * Maps the four corner keywords to int codes and back through one shared StringIndex; parse
 * returns 0 for any string the index does not contain, and format looks up the name for a code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CornerPosition {
    private static final StringIndex corners = new StringIndex(1, new String[] { "bottomRight", "topRight", "bottomLeft", "topLeft" });

    public static int parse(String value) {
        return corners.contains(value) ? corners.indexOf(value) : 0;
    }

    public static String format(int value) {
        return corners.nameAt(value);
    }

}
