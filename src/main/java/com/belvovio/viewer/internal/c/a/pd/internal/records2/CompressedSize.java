/*
 * Encodes a size and a compression flag in one unsigned 32-bit value: the low 30 bits hold the
 * size, bit 30 the flag, and bit 31 must be zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class CompressedSize extends com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter {

    private long size;
    public long getSize() {
        return size;
    }

    public void setSize(long value) {
        size = value;
    }

    private boolean compressed;
    /**
     * Is it compressed?
     */
    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean value) {
        compressed = value;
    }


    @Override
    protected void writeText(BinaryReader reader) {
        // For 0x40000010 the size is 16 and the flag is set.
        long FCompressed = BitConverter2.readUInt32(reader);
        setSize(FCompressed & 0x3FFFFFFF);
        setCompressed(((FCompressed >> 30) & 1) == 1);
        // A set top bit rejects the whole value with an ArgumentException.
        if(((FCompressed >> 31) & 1) != 0)
        {
            throw new ArgumentException("'FCompressed' structure is not valid");
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // The size is not masked here, so only sizes below 2^30 read back unchanged.
        long FCompressed = this.getSize();
        if(this.isCompressed()){
            FCompressed = FCompressed | 0x40000000;
        }

        BitConverter2.writeUInt32(writer, FCompressed);
    }

}
