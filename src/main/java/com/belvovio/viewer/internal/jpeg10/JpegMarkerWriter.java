/*
 * Wraps a Stream2 as an OffsetStream and adds a big-endian 16-bit write, the byte order used for
 * JPEG marker segment lengths.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.io7.Stream2;

public class JpegMarkerWriter extends OffsetStream
{
    public JpegMarkerWriter(Stream2 stream)
    {
        super(stream);
    }

    public JpegMarkerWriter(Stream2 stream, boolean ownsStream)
    {
        super(stream, ownsStream);
    }

    public final void writeShort(int value)
    {
        checkNotDisposed();
        // Only the low 16 bits are kept, high byte first: 0x1234 writes 0x12 then 0x34, and
        // 0x12345 writes 0x23 then 0x45.
        int value_ushort = value & 0xFFFF;
        getBaseStream().writeByte((byte) (value_ushort >> 8));
        getBaseStream().writeByte((byte) (0xff & value_ushort));
    }
}
