/*
 * Converts the single name "simple" to its code in a one-entry table and back; any other name maps
 * to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SimpleKindCodec {

    private static final StringIndex KINDS = new StringIndex(0x01,
            "simple"
        );

    public static int indexOfName(String name) {
        return KINDS.contains(name) ? KINDS.indexOf(name) : 0x00;
    }

    public static String nameAt(int i) {
        return KINDS.nameAt(i);
    }

}
