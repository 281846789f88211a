/*
 * Keeps a small set of on/off flags as bits of one int: fromBits builds a mask from several flag
 * numbers, getBit and setBit read or change one flag, and the bit arithmetic passes through
 * TypeUtil conversions; a SourceHolder and a StyleHolder4 are created with each instance.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ByteFlags implements Step {
    private int limit = 0xFFFF;

    private SourceHolder primary = new SourceHolder();
    private StyleHolder4 secondary = new StyleHolder4();

    ByteFlags() {
    }

    ByteFlags(int limit) {
        this.limit = limit;
    }

    // One bit per flag, indexed by the byte passed to getBit/setBit
    private int bits;

    SourceHolder getPrimary() {
        return primary;
    }

    StyleHolder4 getSecondary() {
        return secondary;
    }

    @Override
    public boolean isEmpty() {
        return TypeUtil.toUInt(Integer.valueOf(bits), 8) == 0;
    }

    /**
     * ORs 1 << t into the result for each argument; with no arguments it returns 0.
     */
    static int fromBits(byte... types) {
        int i = 0;
        for (byte t : types) {
            i = TypeUtil.toUInt(TypeUtil.toInt(i, 8) | TypeUtil.toInt(TypeUtil.toUInt(1 << t, 9), 8), 9);
        }
        return i;
    }

    boolean getBit(byte type) {
        return (TypeUtil.toInt(Integer.valueOf(bits), 8) & 1 << type) != 0;
    }

    void setBit(byte type, boolean val) {
        int bit = TypeUtil.toUInt(1 << type, 9);
        if (val) {
            bits = TypeUtil.toUInt(TypeUtil.toInt(bits, 8) | TypeUtil.toInt(bit, 8), 9);
        } else {
            bits = TypeUtil.toUInt(TypeUtil.toInt(bits, 8) & TypeUtil.toInt(TypeUtil.toUInt(~TypeUtil.toInt(bit, 8), 9), 8), 9);
        }
    }
}
