/*
 * Record of type 61763 whose body is one signed 32-bit value, read and written as exactly four
 * bytes, which matches getDataSize.
 */
package com.belvovio.viewer.internal.vendor.office.slides.model.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class IntValueRecord extends Record
{
    private int value;

    public IntValueRecord()
    {
        getHeader().setRecordType(61763);
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        value = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer)
    {
        writer.writeInt32(value);
    }

    @Override
    public int getDataSize()
    {
        // Fixed at the four bytes of the int32 body, whatever the value.
        return 4;
    }

    public final int getValue()
    {
        return value;
    }

    public final void setValue(int value)
    {
        this.value = value;
    }
}
