/*
 * Wraps an InputStreamReader2 over an OutputSink and reverses the byte order of each multi-byte
 * value it reads, using Endian. Single bytes and byte arrays pass through unchanged, since they
 * have no order to reverse. Every read advances the same source, so calls must follow the layout
 * of the data.
 */
package com.belvovio.viewer.internal.fonts;

import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.io.file.OutputSink;

/// <summary>
/// Reads values from a stream with their byte order reversed.
/// </summary>
public class BinaryReader
{
    private InputStreamReader2 source;

    private BinaryReader()
    {
    }

    public BinaryReader(OutputSink stream)
    {
        this.source = new InputStreamReader2(stream);
    }

    public final OutputSink getStream()
    {
        return this.source.getBaseStream();
    }

    public final int readInt()
    {
        int value = this.source.readInt32();
        return Endian.swapInt(value);
    }

    public final long readLong()
    {
        // The unsigned 32-bit value is swapped within its low four bytes, so the result stays in 0
        // to 0xFFFFFFFF and never turns negative.
        long value = this.source.readUInt32();
        return Endian.swapLong(value);
    }

    public final short readShort()
    {
        short value = this.source.readInt16();
        return Endian.swapShort(value);
    }

    public final int readUnsignedShort()
    {
        int value = this.source.readUInt16();
        return Endian.swapUnsignedShort(value);
    }

    public final byte readByte()
    {
        byte value = this.source.readByte();
        return (value);
    }

    public final byte[] readBytes(int count)
    {
        byte[] bytes = this.source.readBytes(count);
        return bytes;
    }

    public final char[] readChars(int count)
    {
        char[] result = new char[count];
        for (int i = 0; i < result.length; ++i)
        {
            // Each byte becomes one char in 0 to 255. The mask stops sign extension, so byte 0xE9
            // gives U+00E9 rather than a char near 0xFFE9.
            result[i] = (char)(this.source.readByte() & 0xFF);
        }

        return result;
    }
}
