/*
 * Record typed 16388 on construction whose setFlags accepts only zero.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class ReservedRecord extends StructBase {
    public ReservedRecord(BaseRecord source) {
        super(source);
        this.setType((short)16388);
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    @Override
    public void setFlags(short value) {
        // For example, setFlags(1) throws ArgumentOutOfRangeException2 and leaves the flags
        // unchanged. The setFlag and setLowByte methods in BaseRecord assign the field without
        // calling setFlags, so they are not checked.
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        } else {
            super.setFlags(value);
        }
    }
}
