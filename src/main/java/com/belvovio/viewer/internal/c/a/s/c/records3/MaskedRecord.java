/*
 * Abstract base that gives its subclasses in this package the flags nibble at bits 8 to 11.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

public abstract class MaskedRecord extends RecordBase {
    protected MaskedRecord(RecordBase record) {
        super(record);
    }

    // Bits 8-11 of the flags.
    final byte getNibble() {
        // Mask, then shift down 8: flags 0x0A30 give 0x0A00 >> 8 = 10.
        return (byte) ((getFlags() & 0xf00) >> 8);
    }
}
