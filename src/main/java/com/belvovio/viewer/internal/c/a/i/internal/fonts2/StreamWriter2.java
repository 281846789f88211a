package com.belvovio.viewer.internal.c.a.i.internal.fonts2;

import com.belvovio.viewer.internal.core.shared.graphics.internal.resources2.ByteSwapMarker;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.BinaryWriter;

/**
 * This mirrors StreamReader2: multi-byte values are byte-swapped before they reach BinaryWriter.
 */
public class StreamWriter2
{
    private final BinaryWriter writer;

    public StreamWriter2(Stream2 stream)
    {
        writer = new BinaryWriter(stream);
    }

    public final Stream2 getStream()
    {
        return writer.getBaseStream();
    }

    /**
     * Writes a four-byte signed integer to the current stream and advances the
     * stream position by four bytes.
     */
    public final void writeInt32(int value)
    {
        writer.writeInt(BitUtils.swapInt32(value));
    }

    @ByteSwapMarker(enabled = false)
    public final void writeInt64(long value)
    {
        // Only the low 32 bits are written, byte-reversed, and the upper half of value is
        // discarded.
        writer.writeInt((int)BitUtils.reverseBytes32(value));
    }

    @ByteSwapMarker(enabled = false)
    public final void writeUInt16(int value)
    {
        writer.writeShort((short)(BitUtils.swapBytes16(value) & 0xffff));
    }

    /**
     * Writes a two-byte signed integer to the current stream and advances the
     * stream position by two bytes.
     */
    public final void writeInt16(int value)
    {
        // value is truncated to a short first, so only its low 16 bits reach the stream.
        writer.writeShort(BitUtils.swapInt16((short)value));
    }

    public final void writeByte(byte value)
    {
        writer.writeByte(value);
    }

    public final void write(byte[] buffer, int offset, int count)
    {
        writer.write(buffer, offset, count);
    }

    public final void flush()
    {
        writer.flush();
    }
}
