/*
 * Holds a block of bytes prefixed by a 16-bit count of two-byte units, reading count * 2 bytes
 * after the count and writing the count and bytes back as held.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class CountedBytes extends AbstractMlWriter {
    /**
     * Measured in two-byte units, so a count of 3 means 6 data bytes.
     */
    private int count;
    private byte[] data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        setCount(BitConverter2.readUInt16(reader));
        setData(reader.readBytes(getCount() * 2));
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Count and data are written as held, so a caller replacing data must set count to
        // data.length / 2 to keep the pair readable.
        BitConverter2.writeUInt16(writer, getCount());
        writer.write(getData());

    }
}
