/*
 * A control record whose setFlags refuses any value other than zero.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class ZeroFlagsRecord extends ControlRecordBase {
    public ZeroFlagsRecord(RecordBase header) {
        super(header);
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    // Only zero flags are accepted.
    @Override
    public void setFlags(short value) {
        // Any non-zero value throws ArgumentOutOfRangeException2 before the base setter runs,
        // leaving the stored flags untouched.
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        }

        super.setFlags(value);
    }
}
