/*
 * Carries a raw byte payload whose setFlags refuses any value other than zero.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class ByteArrayRecord extends RecordBase {
    private byte[] data;

    public ByteArrayRecord(RecordBase header) {
        super(header);
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    // Only zero flags are accepted.
    @Override
    public void setFlags(short value) {
        // A non-zero value throws ArgumentOutOfRangeException2 before the base setter runs, so the
        // stored flags stay as they were.
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        }
        super.setFlags(value);
    }
}
