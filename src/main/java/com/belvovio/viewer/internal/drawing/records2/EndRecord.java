/*
 * Marks an end in the record stream, with a fixed type and flags that must be zero.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class EndRecord extends StructBase
{
    public EndRecord(BaseRecord header) {
        super(header);
        // Runs after the base constructor, so 0x4002 replaces any type it set.
        this.setType((short) 0x4002);
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    @Override
    public void setFlags(short value) {
        // Only zero is accepted; any other flags value throws.
        if (value == 0)
            super.setFlags(value);
        else
            throw new ArgumentOutOfRangeException2("value");
    }
}
