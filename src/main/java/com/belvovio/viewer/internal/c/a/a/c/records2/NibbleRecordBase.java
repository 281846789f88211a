/*
 * Abstract base whose getNibble has package access, so only records in this package can call it.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public abstract class NibbleRecordBase extends FormatBase {
    protected NibbleRecordBase(FormatBase context) {
        super(context);
    }

    // Bits 8-11 of the extended flags.
    final byte getNibble() {
        // Masking with 3840 and shifting by 8 keeps the result in 0 to 15; for example, flags
        // 0x0A00 give 10.
        return (byte) ((this.getExtFlags() & 3840) >> 8);
    }
}
