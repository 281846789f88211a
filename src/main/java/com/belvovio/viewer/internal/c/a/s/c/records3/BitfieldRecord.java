/*
 * Record that reads a level value and a one-bit marker out of the inherited flags.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

public class BitfieldRecord extends ValueRecordBase {
    public BitfieldRecord(RecordBase record) {
        super(record);
    }

    public final byte getLevelBits() {
        // Keeps bits 1 to 7 and shifts them down one: flags 0x00B5 give 0xB4 >> 1 = 0x5A.
        return (byte) ((getFlags() & 0xFE) >> 1);
    }

    public final boolean hasBit0() {
        return hasFlag(0);
    }
}
