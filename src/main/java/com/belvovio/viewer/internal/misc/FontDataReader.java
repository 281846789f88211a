/*
 * Reads numeric fields from a Stream2 through a RecordReader, reversing the byte order of each
 * multi-byte value with Endian. Callers read fields one after another, in the order they appear in
 * the stream.
 */
package com.belvovio.viewer.internal.misc;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class FontDataReader {

    private RecordReader reader;

    @SuppressWarnings("unused")
    private FontDataReader()
    {
    }

    public FontDataReader(Stream2 source)
    {
        this.reader = new RecordReader(source);
    }

    public final Stream2 getSource()
    {
        return this.reader.getBaseStream();
    }

    /**
     * Bytes read as 0x12345678 by the reader come back as 0x78563412.
     */
    public final int readInt()
    {
        return Endian.swapInt(this.reader.readInt32());
    }

    /**
     * Unlike readInt, the result is never negative: swapLong masks it to 0..0xFFFFFFFF.
     */
    public final long readLong()
    {
        return Endian.swapLong(this.reader.readUInt32());
    }

    public final short readShort()
    {
        return Endian.swapShort(this.reader.readInt16());
    }

    /**
     * swap16 masks both bytes, so the result always lies in 0..0xFFFF.
     */
    public final int readUnsignedShort()
    {
        return Endian.swap16(this.reader.readUInt16());
    }

    public final byte readByte()
    {
        return this.reader.readByte();
    }

    public final byte[] readBytes(int count)
    {
        return this.reader.readBytes(count);
    }

    /**
     * Each byte becomes one char in the range 0..255; the mask stops a byte such as 0xE9 from
     * sign-extending to 0xFFE9.
     */
    public final char[] readChars(int count)
    {
        char[] res = new char[count];
        for (int i = 0; i < res.length; i++)
        {
            res[i] = (char)(this.readByte() & 0xff);
        }

        return res;
    }
}
