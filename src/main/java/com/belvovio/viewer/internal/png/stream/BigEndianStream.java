/*
 * Reads and writes 16-bit and 32-bit integers with the most significant byte first, on top of an
 * OffsetStream over a Stream2. Reads fail with ImageException2 when too few bytes arrive.
 */
package com.belvovio.viewer.internal.png.stream;

import com.belvovio.viewer.internal.drawing3.core.exceptions.ImageException2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class BigEndianStream extends OffsetStream
{
    public BigEndianStream(Stream2 baseStream)
    {
        super(baseStream);
    }

    public BigEndianStream(Stream2 baseStream, boolean ownsBaseStream)
    {
        super(baseStream, ownsBaseStream);
    }

    public int readUInt16()
    {
        byte[] buffer = new byte[2];
        // A single short read throws without retrying, even if more bytes would follow.
        if (this.read(buffer, 0, buffer.length) < buffer.length)
            throw new ImageException2("Could not read data.");

        // Bytes 0x01, 0x02 give 258; the result is always in the range 0 to 65535.
        return ((buffer[0] & 0xff) << 8) | ((buffer[1] & 0xff));
    }

    public int readInt32()
    {
        byte[] buffer = new byte[4];
        if (this.read(buffer, 0, buffer.length) < buffer.length)
            throw new ImageException2("Could not read data.");

        // Returns a signed int, so bytes FF FF FF FF give -1, not 4294967295.
        return ((buffer[0] & 0xff) << 24) | ((buffer[1] & 0xff) << 16) | (
            (buffer[2] & 0xff) << 8) | (buffer[3] & 0xff);
    }

    public void writeUInt16(int value)
    {
        byte[] buffer = new byte[2];
        buffer[0] = (byte) ((value >> 8) & 0xFF);
        buffer[1] = (byte) (value & 0xFF);
        this.write(buffer, 0, buffer.length);
    }

    /**
     * Takes a long but writes only its low 32 bits; 0x100000001 is written as 00 00 00 01.
     */
    public void writeInt32(long value)
    {
        byte[] buffer = new byte[4];
        buffer[0] = (byte) ((value >> 24) & 0xFF);
        buffer[1] = (byte) ((value >> 16) & 0xFF);
        buffer[2] = (byte) ((value >> 8) & 0xFF);
        buffer[3] = (byte) (value & 0xFF);
        this.write(buffer, 0, buffer.length);
    }
}
