/*
 * Abstract base that adds a package-private reader for one nibble of the flags.
 */
package com.belvovio.viewer.internal.drawing.records;

public abstract class NibbleRecordBase extends RecordBase {
    protected NibbleRecordBase(RecordBase header) {
        super(header);
    }

    // Bits 8..11 of the flags.
    final byte getHighNibble() {
        // Flags 0x0A5C give 10, and the result always stays within 0 to 15.
        return (byte) ((this.getFlags() & 3840) >> 8);
    }
}
