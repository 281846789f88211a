package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Size value record
 */

public class SizeRecord extends ValueRecordBase {

    /**
     * Gets Size (lower 12 bits of the flags)
     */

    public final short getSize() {
        // Keeps bits 0 to 11, so the result is 0 to 4095. For example, flags 0x1234 give 0x234
        // (564).
        return (short)(getFlags() & 0xfff);
    }

    /**
     * Initializes a new instance of the SizeRecord class.
     *
     * @param rec Base record
     */
    public SizeRecord(RecordBase rec) {
        super(rec);
    }
}
