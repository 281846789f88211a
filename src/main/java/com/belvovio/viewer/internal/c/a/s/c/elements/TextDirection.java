/*
 * Converts text direction names to byte codes and back through one static StringIndex of seven
 * names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextDirection {
    final static StringIndex DIRECTIONS;

    public static byte parse(final String value) {
        // parse and format share DIRECTIONS, so a code returned by one is understood by the other.
        return (byte)TextDirection.DIRECTIONS.indexOf(value);
    }

    public static String format(final byte index) {
        return TextDirection.DIRECTIONS.nameAt(index);
    }

    static {
        DIRECTIONS = new StringIndex(new String[]{"horz", "vert", "vert270", "wordArtVert", "eaVert", "mongolianVert", "wordArtVertRtl"});
    }
}
