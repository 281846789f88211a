/*
 * Converts "cw" and "ccw" to byte codes and back through a StringIndex. Parsing has no membership
 * check and narrows indexOf's int result to a byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class RotationEnum {
    public static byte parseRotation(String name) {
        return (byte)RotationEnum.rotations.indexOf(name);
    }

    public static String formatRotation(byte value) {
        return RotationEnum.rotations.nameAt(value);
    }

    private static final StringIndex rotations = new StringIndex(new String[] {
        "cw",
        "ccw"
    });
}
