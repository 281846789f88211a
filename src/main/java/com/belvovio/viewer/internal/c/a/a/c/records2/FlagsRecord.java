/*
 * Decodes two fields from the extended flags: a 7-bit level taken from bits 1 to 7, and an enabled
 * bit taken from bit 0.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class FlagsRecord extends LowByteRecordBase {
    public FlagsRecord(FormatBase context) {
        super(context);
    }

    public final byte getLevel() {
        // Flags 0x0B give 11 & 254 = 10, and shifting right by 1 gives level 5.
        return (byte) ((this.getExtFlags() & 254) >> 1);
    }

    public final boolean isEnabled() {
        return this.testBit(0);
    }
}
