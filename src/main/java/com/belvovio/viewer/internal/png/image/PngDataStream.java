/*
 * Big-endian integer reads and writes over a BinaryStream that is built from an OutputSink. The
 * reads fail fast on truncated data.
 */
package com.belvovio.viewer.internal.png.image;

import com.belvovio.viewer.internal.thirdparty.imaging.core.BinaryStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.thirdparty.imaging.core.system.exceptions.CorruptStreamException;

public class PngDataStream extends BinaryStream
{
    public PngDataStream(OutputSink output)
    {
        super(output.toInputStream());
    }

    public PngDataStream(OutputSink data, boolean b)
    {
        super(data, b);
    }

    public int readUInt16()
    {
        int sz = 2;
        byte[] buffer = new byte[sz];
        // Fewer bytes from this one read call than requested throws CorruptStreamException.
        int len = read(buffer, 0, buffer.length);
        if (len < sz)
        {
            throw new CorruptStreamException("Could not read data.");
        }

        // Example: bytes 0x01 0x02 give 258.
        return (buffer[0] & 0xFF) << 8 | (buffer[1] & 0xFF);
    }

    public int readUInt32()
    {
        int sz = 4;
        byte[] buffer = new byte[sz];
        int len = read(buffer, 0, buffer.length);
        if (len < sz)
        {
            throw new CorruptStreamException("Could not read data.");
        }

        // The result is a signed int, so values of 2^31 and above come back negative; bytes FF FF
        // FF FF give -1.
        return (buffer[0] & 0xFF) << 24
            | (buffer[1] & 0xFF) << 16
            | (buffer[2] & 0xFF) << 8
            | (buffer[3] & 0xFF);
    }

    /**
     * Only the low 32 bits are written, most significant byte first; 258 becomes 00 00 01 02.
     */
    public void writeUInt32(long value)
    {
        int sz = 4;
        byte[] buffer = new byte[sz];
        buffer[0] = (byte) (value >> 24 & 0xFFL);
        buffer[1] = (byte) (value >> 16 & 0xFFL);
        buffer[2] = (byte) (value >> 8 & 0xFFL);
        buffer[3] = (byte) (value & 0xFFL);
        write(buffer, 0, buffer.length);
    }
}
