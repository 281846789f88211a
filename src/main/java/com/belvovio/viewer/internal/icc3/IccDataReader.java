/*
 * Wraps a stream in a BinaryReader and reads profile data from the stream's start. Before
 * returning the reader's 16-, 32- and 64-bit values, it reverses their byte order. On top of these
 * raw reads it turns bytes, 16-bit words and 32-bit fixed-point words into float arrays.
 * Positioning goes straight to the underlying stream, which IccProfileReader uses to jump to tag
 * offsets.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class IccDataReader
{
    private BinaryReader reader;

    public IccDataReader(AsyncStream stream)
    {
        // Rewinds the stream so that offsets read from the profile count from its first byte,
        // whatever position the caller left it at.
        stream.setPosition(0);
        this.reader = new BinaryReader(stream);
    }

    public final byte readByte()
    {
        return this.reader.readByte();
    }

    public final int readUInt16()
    {
        return decodeUInt16(this.reader.readUInt16());
    }

    public final long readUInt32()
    {
        return decodeUInt32(this.reader.readUInt32());
    }

    public final long readInt64()
    {
        return decodeInt64(this.reader.readInt64());
    }

    public final byte[] readBytes(int length)
    {
        return this.reader.readBytes(length);
    }

    public final float[] readByteFloats(int valueCount)
    {
        float[] values = new float[valueCount];
        for (int i = 0; i < valueCount; i++)
            values[i] = (readByte() & 0xFF) / (float)(255);
        return values;
    }

    public final float[] readUInt16Floats(int valueCount)
    {
        float[] values = new float[valueCount];
        for (int i = 0; i < valueCount; i++)
            values[i] = (readUInt16() & 0xFFFF) / (float)(65535);
        return values;
    }

    public final float[] readFixedFloats(int valueCount)
    {
        float[] values = new float[valueCount];
        for (int i = 0; i < valueCount; i++)
        {
            // The cast to int keeps the sign, so each word is a signed 16.16 fixed-point number:
            // 0x00018000 gives 1.5 and 0xFFFF0000 gives -1.0.
            int value = (int)readUInt32();
            values[i] = value / 65536f;
        }
        return values;
    }

    public final long[] readUInt32Array(int valueCount)
    {
        long[] values = new long[valueCount];
        for (int i = 0; i < valueCount; i++)
            values[i] = readUInt32();
        return values;
    }

    private static int decodeUInt16(int value)
    {
        // With a converter that writes the low byte first, 0x1234 comes back as 0x3412.
        byte[] bytes = BinaryConverter.getBytesUInt16(value);
        // bytes[0] becomes the high byte
        return ((bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF) & 0xFFFF;
    }

    private static long decodeUInt32(long value)
    {
        // Turning the value into bytes, reversing them and reading them back swaps the order, for
        // example 0x11223344 becomes 0x44332211.
        byte[] bytes = BinaryConverter.getBytesUInt32(value);
        // reverse the byte order in place
        SystemArray.reverse(SystemArray.wrap(bytes));
        return BinaryConverter.readUInt32(bytes, 0);
    }

    private static long decodeInt64(long value)
    {
        byte[] bytes = BinaryConverter.getBytesUInt64(value);
        // reverse the byte order in place
        SystemArray.reverse(SystemArray.wrap(bytes));
        return BinaryConverter.readUInt64(bytes, 0);
    }

    public final long getPosition()
    {
        return this.reader.getBaseStream().getPosition();
    }

    public final void setPosition(long value)
    {
        this.reader.getBaseStream().setPosition(value);
    }
}
