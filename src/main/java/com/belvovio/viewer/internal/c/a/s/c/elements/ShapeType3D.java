/*
 * Maps 3D shape names to int codes and back through a StringIndex table built without a leading
 * argument.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ShapeType3D {

    private static final StringIndex VALUES = new StringIndex(
            new String[]{
                    "box",
                    "cone",
                    "coneToMax",
                    "cylinder",
                    "pyramid",
                    "pyramidToMax"});

    public static int parse(String value) {
        // No contains check is made here: a name not in the table yields whatever VALUES.indexOf
        // returns for it rather than a fixed fallback.
        return VALUES.indexOf(value);
    }

    public static String toValue(int value) {
        return VALUES.nameAt(value);
    }
}
