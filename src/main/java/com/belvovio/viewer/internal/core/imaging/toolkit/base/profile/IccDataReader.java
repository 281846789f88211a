/*
 * Reads ICC profile data from a Stream2 through a RecordReader and passes each raw multi-byte read
 * through a swap helper that rebuilds the value in the opposite byte order. On top of these reads
 * it offers unsigned, normalized and 16.16 fixed-point array helpers. All reads advance one shared
 * stream position, which seek and getPosition expose, so a caller such as IccProfileParser seeks
 * to a tag offset before reading that tag.
 */
package com.belvovio.viewer.internal.core.imaging.toolkit.base.profile;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class IccDataReader
{
    private RecordReader recordReader;

    public IccDataReader(Stream2 sourceStream)
    {
        // Seeking to 0 makes the first read start at the stream's first byte, whatever position
        // the caller left, so every offset later passed to seek counts from there.
        sourceStream.seek(0L);
        this.recordReader = new RecordReader(sourceStream);
    }

    public final byte readByte()
    {
        return this.recordReader.readRawByte();
    }

    public final int readUInt16()
    {
        return swapUInt16(this.recordReader.readRawUInt16());
    }

    public final long readUInt32()
    {
        return swapUInt32(this.recordReader.readRawUInt32());
    }

    public final long readUInt64()
    {
        return swapUInt64(this.recordReader.readRawUInt64());
    }

    public final byte[] readBytes(int length)
    {
        return this.recordReader.readRawBytes(length);
    }

    public final float[] readUInt8Normalized(int length)
    {
        float[] values = new float[length];
        for (int i = 0; i < length; i++)
        {
            // Masking before dividing keeps the byte unsigned, so results span 0.0 to 1.0; 0x80
            // gives 128/255, about 0.502, rather than a negative value.
            values[i] = (this.readByte() & 0xff) / 255.0f;
        }
        return values;
    }

    public final float[] readUInt16Normalized(int length)
    {
        float[] values = new float[length];
        for (int i = 0; i < length; i++)
        {
            values[i] = (this.readUInt16() & 0xffff) / 65535.0f;
        }
        return values;
    }

    public final float[] readFixed16Array(int length)
    {
        float[] results = new float[length];
        for (int i = 0; i < length; i++)
        {
            // The int cast reads the 32 bits as signed 16.16 fixed point: 0x00018000 gives
            // 98304/65536 = 1.5, and 0xFFFF0000 gives -65536/65536 = -1.0.
            results[i] = (int) this.readUInt32() / 65536.0f;
        }
        return results;
    }

    public final long[] readUInt32Array(int length)
    {
        long[] results = new long[length];
        for (int i = 0; i < length; i++)
        {
            results[i] = this.readUInt32();
        }
        return results;
    }

    private static int swapUInt16(int inValue)
    {
        byte[] buffer = ByteConverter2.getBytesUInt16(inValue);
        // The result takes buffer[0] as its high byte and buffer[1] as its low byte, masked to 16
        // bits.
        return ((buffer[0] & 0xFF) << 8 | (buffer[1] & 0xFF)) & 0xFFFF;
    }

    private static long swapUInt32(long inValue)
    {
        byte[] buffer = ByteConverter2.getBytesUInt32(inValue);
        // Reversing the four bytes and reading them back flips the value's byte order; swapUInt64
        // does the same with eight bytes.
        BaseArray.reverseAll(BaseArray.wrap(buffer));
        return ByteConverter2.readUInt32(buffer, 0);
    }

    private static long swapUInt64(long inValue)
    {
        byte[] buffer = ByteConverter2.getBytesUInt64(inValue);
        BaseArray.reverseAll(BaseArray.wrap(buffer));
        return ByteConverter2.readUInt64(buffer, 0);
    }

    public final long getPosition()
    {
        return this.recordReader.getStream().getPosition();
    }

    public final void seek(long offset)
    {
        this.recordReader.getStream().seek(offset);
    }
}
