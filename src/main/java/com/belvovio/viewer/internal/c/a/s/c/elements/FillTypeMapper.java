/*
 * Maps fill type names to integer codes through one shared StringIndex, and maps codes back to
 * names with nameAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FillTypeMapper {

    private static final StringIndex fillTypeKeys = new StringIndex(1, new String[]{"gradientCenter",
            "solid",
            "pattern",
            "tile",
            "frame",
            "gradientUnscaled",
            "gradientRadial",
            "gradient",
            "background"});

    public static int indexOf(String typeName) {
        // contains is checked first, so any name missing from the table yields 0 instead of
        // whatever indexOf would give for it.
        return fillTypeKeys.contains(typeName) ? fillTypeKeys.indexOf(typeName) : 0;
    }

    public static String nameOf(int typeCode) {
        return fillTypeKeys.nameAt(typeCode);
    }
}
