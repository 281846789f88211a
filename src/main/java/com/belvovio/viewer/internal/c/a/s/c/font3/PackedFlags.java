/*
 * Wraps an integer flag word and reports whether bit value 8 or bit value 16 is set, or what its
 * second byte is.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class PackedFlags {
    private int flags;

    public PackedFlags(int flags) {
        this.flags = flags;
    }

    public final boolean hasFlag8() {
        // The AND is nonzero only when the converted word has bit value 8; a converted word of 24
        // passes both this test and the 16 test.
        return (TypeUtil.objectToInt(Integer.valueOf(flags), 8)
                & TypeUtil.objectToInt(Integer.valueOf(8), 8)) != 0;
    }

    public final boolean hasFlag16() {
        return (TypeUtil.objectToInt(Integer.valueOf(flags), 8)
                & TypeUtil.objectToInt(Integer.valueOf(16), 8)) != 0;
    }

    // second byte of the flag word
    public final byte getHighByte() {
        return (byte) (TypeUtil.convertInt(flags, 8) >> 8);
    }
}
