/*
 * Keeps one byte both as packed and as separate high and low four-bit halves. setPacked refreshes
 * both halves, so 0x3A gives high 3 and low 10.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 - H: High, 4 bits
 - L: Low, 4 bits
 */
public final class NibblePair extends BasicAllocator {
    private int packed;

    public final int getPacked() {
        return packed;
    }

    public final void setPacked(int value) {
        packed = value;
        high = 0xf & (packed >> 4);
        low = 0xf & packed;
    }

    private int low;

    public final int getLow() {
        return low;
    }

    /**
     * Only the low half of packed is rebuilt. The stored low is the raw argument, so values above
     * 15 are not trimmed here.
     */
    public final void setLow(int value) {
        low = value;
        packed &= 0xF0;
        packed |= TypeHelper.extractBits((byte) value, 6);
    }

    private int high;

    public final int getHigh() {
        return high;
    }

    public final void setHigh(int value) {
        high = value;
        packed &= 0xF;
        packed |= TypeHelper.extractBits((byte) (high << 4), 6);
    }
}
