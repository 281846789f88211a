/*
 * Stores a packed integer and splits its low byte into two 4-bit halves on every set.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class ByteField extends Base {
    private int packed;

    public final int getPacked() {
        return this.packed;
    }

    /**
     * For example, 0x5A gives high 5 and low 10. Bits above the low byte remain only in packed.
     */
    public final void setPacked(int value) {
        this.packed = value;
        this.high = ((value >> 4) & 0xF);
        this.low = value & 0xF;
    }

    private int high;

    private int low;
}
