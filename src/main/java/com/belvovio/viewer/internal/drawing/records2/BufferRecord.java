/*
 * Record with a byte payload whose flags must stay zero; it offers no getter for the payload.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class BufferRecord extends BaseRecord
{
    private byte[] data;

    public BufferRecord(BaseRecord header) {
        super(header);
    }

    public void setData(byte[] value) {
        data = value;
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    @Override
    public void setFlags(short value) {
        // Only zero is accepted; any other value throws and leaves the inherited flags as they
        // were.
        if (value == 0)
            super.setFlags(value);
        else
            throw new ArgumentOutOfRangeException2("value");
    }

}
