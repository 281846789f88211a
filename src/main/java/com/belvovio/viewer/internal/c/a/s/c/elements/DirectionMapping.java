/*
 * Maps the direction strings in and out to integer codes and back through a shared StringIndex.
 * Parsing falls back to 0 for any string the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DirectionMapping {

    // attribute values mapping
    private static final StringIndex DIRECTIONS = new StringIndex(1, new String[]{"in", "out"});

    public static int parseDirection(String direction) {
        return DIRECTIONS.contains(direction) ? DIRECTIONS.indexOf(direction) : 0;
    }

    public static String formatDirection(int direction) {
        return DIRECTIONS.nameAt(direction);
    }

}
