/*
 * Maps the five compound line names to byte codes and back through one shared StringIndex, so
 * parse and nameOf are inverse lookups over the same ordered list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CompoundLineTypes {
    // Attribute values.
    private final static StringIndex ATTR_NAMES = new StringIndex(0, true, new String[] {
            // 0
            "single",
            // 1
            "thinthin",
            // 2
            "thinthick",
            // 3
            "thickthin",
            // 4
            "thickbetweenthin" });

    public static byte parse(String value) {
        // The int index is narrowed to a byte; each of the five listed positions fits without
        // loss.
        return (byte) ATTR_NAMES.indexOf(value);
    }

    public static String nameOf(byte value) {
        return ATTR_NAMES.nameAt(value);
    }
}
