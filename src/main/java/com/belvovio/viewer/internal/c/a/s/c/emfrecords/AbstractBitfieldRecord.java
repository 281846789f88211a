/*
 * Packs a 4-bit value into bits 8 to 11 of the inherited flags and leaves every other flag bit
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

/**
 * Base record that keeps a 4-bit field in bits 8 to 11 of the flags.
 */
public abstract class AbstractBitfieldRecord extends RecordHeader {
    public final byte getBitfield() {
        return (byte) ((this.getFlags() & 0xF00) >> 8);
    }

    public final void setBitfield(byte value) {
        // Only the low 4 bits survive, so 0x1F is stored as 15; clearing bits 8 to 11 first stops
        // the old value from merging with the new one.
        short final$ = (short) (0xF & value);
        short v = (short) (final$ << 8);
        short mask = (short) ~0xF00;
        this.setFlags((short) (this.getFlags() & mask));
        this.setFlags((short) (this.getFlags() | v));
    }

    public AbstractBitfieldRecord() {
    }

    protected AbstractBitfieldRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }
}
