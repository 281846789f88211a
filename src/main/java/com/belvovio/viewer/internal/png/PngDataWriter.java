/*
 * Writes PNG data to a stream, adding to the byte writing inherited from PixelStream a helper that
 * emits a 32-bit value as four big-endian bytes.
 */
package com.belvovio.viewer.internal.png;

import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.io.Stream2;

public class PngDataWriter extends PixelStream
{
    public PngDataWriter(Stream2 stream)
    {
        super(stream);
    }

    // Writes the value as four big-endian bytes
    public void writeUInt32(long value)
    {
        byte[] data = new byte[4];
        // Each byte takes the value shifted right by 24, 16, 8 and 0 bits, masked to its low eight
        // bits; for example 0x12345678 gives 0x12, 0x34, 0x56, 0x78.
        data[0] = CharFactory.toByte(Long.valueOf(CharFactory.cast(Long.valueOf(CharFactory.cast(Long.valueOf(CharFactory.cast(Long.valueOf(value), 10) >> 24), 10) & 0xffL), 10)), 10);
        data[1] = CharFactory.toByte(Long.valueOf(CharFactory.cast(Long.valueOf(CharFactory.cast(Long.valueOf(CharFactory.cast(Long.valueOf(value), 10) >> 16), 10) & 0xffL), 10)), 10);
        data[2] = CharFactory.toByte(Long.valueOf(CharFactory.cast(Long.valueOf(CharFactory.cast(Long.valueOf(CharFactory.cast(Long.valueOf(value), 10) >> 8), 10) & 0xffL), 10)), 10);
        data[3] = CharFactory.toByte(Long.valueOf(CharFactory.cast(Long.valueOf(CharFactory.cast(Long.valueOf(value), 10) & 0xffL), 10)), 10);

        this.write(data, 0, data.length);
    }
}
