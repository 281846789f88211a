package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;

/**
 * Extended record
 */

public class ExtendedRecord extends RecordBase {

    /**
     * The data
     */
    private byte[] data;

    /**
     * The array is stored by reference and is not copied.
     */
    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Initializes a new instance of the ExtendedRecord class.
     *
     * @param rec Base record
     */
    public ExtendedRecord(RecordBase rec) {

        // Copies header, flags, count and index from rec without checking the flags.
        super(rec);
    }

    /**
     * Sets flags
     *
     * @param value Flag value
     */

    @Override
    public void setFlags(short value) {
        // Only zero is accepted. Any other value throws before the base flags change.
        if (value != 0)
            throw new ArgumentOutOfRangeException2("value");
        super.setFlags(value);
    }

    /**
     * Gets flags
     */

    @Override
    public short getFlags() {
        return super.getFlags();
    }
}
