package com.belvovio.viewer.internal.c.a.t.b.model;

/**
 * Represents a byte nibble record.
 */
public final class NibbleRecord extends AbstractNode {

    private int packed;
    private int highNibble;
    private int lowNibble;

    /**
     * Gets the packed byte value.
     */
    public final int getPacked() {
        return this.packed;
    }

    /**
     * Sets the packed byte value.
     */
    public final void setPacked(int value) {
        this.packed = value;
        // Example: 0xA7 gives high 0xA and low 0x7. Bits above the low byte are dropped from both
        // nibbles but kept in packed.
        this.highNibble = ((value >> 4) & 0xf);
        this.lowNibble = (value & 0xf);
    }
}
