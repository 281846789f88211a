/*
 * Extends SubRangeStream with writeShort, which writes an int's low 16 bits high byte first, as
 * JFIF lengths and densities require.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class JpegWriter extends SubRangeStream {

    public JpegWriter(AsyncStream baseStream) {
        super(baseStream);
    }

    public JpegWriter(AsyncStream baseStream, boolean avoidClose) {
        super(baseStream, avoidClose);
    }

    public final void writeShort(int value) {
        ensureNotDisposed();
        // For 0x1234, writes 0x12 then 0x34.
        getStream().writeByte((byte) ((value & 0xFFFF) >> 8));
        getStream().writeByte((byte) (0xff & (value & 0xFFFF)));
    }

}
