/*
 * Reads a 12-bit value straight from the flags without storing any field.
 */
package com.belvovio.viewer.internal.drawing.records;

public class MaskedShortRecord extends AbstractFlaggedRecord {
    public MaskedShortRecord(RecordBase header) {
        super(header);
    }

    // Lower 12 bits of the flags.
    public final short getMaskedValue() {
        // Flags 0x1234 give 0x234 (564), and the mask keeps the result within 0 to 4095 even when
        // the flags are negative.
        return (short) (getFlags() & 4095);
    }
}
