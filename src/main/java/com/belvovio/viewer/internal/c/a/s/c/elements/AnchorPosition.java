/*
 * Maps the nine anchor codes, from "tl" through "br", to their positions in one shared StringIndex
 * and back; parse narrows the index to a byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AnchorPosition {
    public static final StringIndex ANCHORS = new StringIndex(new String[]{"tl", "t", "tr", "l", "ctr", "r", "bl", "b", "br"});

    public static byte parse(String value) {
        return (byte) ANCHORS.indexOf(value);
    }

    public static String format(byte value) {
        return ANCHORS.nameAt(value);
    }
}
