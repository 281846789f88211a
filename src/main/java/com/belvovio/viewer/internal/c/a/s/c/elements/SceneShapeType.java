/*
 * Maps scene shape type names to integer codes and back through one StringIndex table; parseValue
 * returns 0 for any name not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SceneShapeType {
    private static final StringIndex SHAPE_TYPES = new StringIndex(1, new String[]{"solid", "wireFrame", "boundingCube"});

    public static int parseValue(String value) {
        return SHAPE_TYPES.contains(value) ? SHAPE_TYPES.indexOf(value) : 0;
    }

    public static String formatValue(int index) {
        return SHAPE_TYPES.nameAt(index);
    }
}
