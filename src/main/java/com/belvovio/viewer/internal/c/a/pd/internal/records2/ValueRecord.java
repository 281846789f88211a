/*
 * Reads and writes a 13-byte record made of a one-byte value followed by 12 reserved bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class ValueRecord extends AbstractMlWriter {
    private short value;

    public short getValue()
    {
        return value;
    }

    public void setValue(short value)
    {
        this.value = value;
    }

    @Override
    protected void writeText(BinaryReader reader)
    {
        // The reserved bytes are read and dropped so that the stream ends after the whole record.
        this.setValue(BitConverter2.readByte(reader));

        // skip next 12 reserved bytes
        reader.readBytes(12);
    }

    @Override
    protected void writeBinary(BinaryWriter writer)
    {
        BitConverter2.writeByte(writer, this.getValue());

        // add next 12 reserved bytes
        byte[] reserved = new byte[12];
        // A new Java byte array starts as all zeros, so the 12 bytes written are zero whatever was
        // read.
        writer.writeBytes(reserved);
    }
}
