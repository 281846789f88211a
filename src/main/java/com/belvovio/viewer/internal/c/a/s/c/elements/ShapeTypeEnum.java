/*
 * Maps the shape type names full, section, cut and arc to integer codes and back; any name not in
 * the table parses to 0 instead of failing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ShapeTypeEnum {
    public static int parseShapeType(String name) {
        return shapeTypes.contains(name) ? ShapeTypeEnum.shapeTypes.indexOf(name) : 0;
    }

    public static String formatShapeType(int value) {
        return ShapeTypeEnum.shapeTypes.nameAt(value);
    }

    private static final StringIndex shapeTypes = new StringIndex(1, new String[] {
        "full",
        "section",
        "cut",
        "arc"
    });
}
