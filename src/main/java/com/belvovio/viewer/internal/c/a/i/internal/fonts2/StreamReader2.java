/*
 * Reads values from a Stream2 through a single BinaryReader and reorders their bytes. Integer
 * reads run the reader's result through BitUtils byte swaps. readSingle and readChar fetch raw
 * bytes and pass them through Array2.reverse before ByteConverter2 decodes them. Bytes, booleans,
 * char arrays and block reads pass through unchanged, and every call advances the same stream
 * position.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonts2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.core.shared.graphics.internal.resources2.ByteSwapMarker;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.BinaryReader;

public class StreamReader2
{
    /**
     * getStream exposes the stream beneath this reader, so reading it directly moves the position
     * these methods continue from.
     */
    private BinaryReader reader;

    @SuppressWarnings("unused")
    private StreamReader2()
    {
    }
    public StreamReader2(Stream2 Source)
    {
        reader = new BinaryReader(Source);
    }

    public final Stream2 getStream()
    {
        return reader.getBaseStream();
    }

    public final int readInt32()
    {
        return BitUtils.swapInt32(reader.readInt32());
    }

    @ByteSwapMarker(enabled = false)
    public final long readInt64()
    {
        // Reads four bytes as an unsigned 32-bit value and reverses them, so the result stays
        // within 0..0xFFFFFFFF.
        long value = reader.readUInt32();
        return BitUtils.reverseBytes32(value);
    }

    public final short readInt16()
    {
        return BitUtils.swapInt16(reader.readInt16());
    }

    @ByteSwapMarker(enabled = false)
    public final int readUInt32()
    {
        // Reads two bytes as an unsigned 16-bit value and swaps them, giving a result in
        // 0..0xFFFF.
        int value = (int)reader.readUInt16();
        return BitUtils.swapBytes16(value);
    }

    /**
     Reads a 4-byte floating point value from the current stream and
     advances the current position of the stream by four bytes.
     */
    public final float readSingle()
    {
        byte[] bytes = readBytes(4);
        Array2.reverse(Array2.boxing(bytes));
        return ByteConverter2.readSingle(bytes, 0);
    }

    public final boolean readBoolean()
    {
        return reader.readBoolean();
    }

    public final char readChar()
    {
        byte[] bytes = this.readBytes(2);
        Array2.reverse(Array2.boxing(bytes));
        return ByteConverter2.readChar(bytes, 0);
    }

    public final char[] readChars(int Count)
    {
        return reader.readChars(Count);
    }

    public final byte readByte()
    {
        return reader.readByte();
    }

    public final byte[] readBytes(int Count)
    {
        return reader.readBytes(Count);
    }

    @ByteSwapMarker(enabled = false)
    public final byte readUnsignedByte()
    {
        byte b = reader.readUnsignedByte();
        return (byte)b;
    }

    public final int read(byte[] buffer, int offset, int count)
    {
        return reader.read(buffer, offset, count);
    }

    public final char[] readAnsiChars(int count)
    {
        char[] chars = new char[count];
        for (int i = 0; i < chars.length; i++)
        {
            // Masking with 0xff maps each byte to 0..255, so 0xE9 becomes U+00E9 rather than a
            // sign-extended value; one byte is consumed per char.
            chars[i] = (char)(((int)reader.readByte()) & 0xff);
        }
        return chars;
    }
}
