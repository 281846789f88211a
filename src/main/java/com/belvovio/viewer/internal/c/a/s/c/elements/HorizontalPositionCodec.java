/*
 * Converts between horizontal-position names and integer indexes through one shared StringIndex.
 * encode passes the index straight to nameAt with no range check here.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class HorizontalPositionCodec {
    // Unknown names fall back to index 0.
    public static int decode(String name) {
        return alignmentCodec.contains(name) ? alignmentCodec.indexOf(name) : 0;
    }

    public static String encode(int index) {
        return alignmentCodec.nameAt(index);
    }

    private static final StringIndex alignmentCodec = new StringIndex(1, new String[] { "right", "left" });
}
