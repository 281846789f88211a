/*
 * Wraps a Stream2 as a StreamWrapper and adds a big-endian 16-bit write. BitStreamWriter and
 * BitWriter write their bytes through it.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.io.Stream2;

public class JpegFrameHeader extends StreamWrapper {
    public JpegFrameHeader(Stream2 stream) {
        super(stream);
    }

    public JpegFrameHeader(Stream2 stream, boolean ownsStream) {
        super(stream, ownsStream);
    }

    // writes a 16-bit value, high byte first
    public final void writeUInt16(int value) {
        // Only the low 16 bits are written: 0x12345 writes 0x23 then 0x45.
        checkNotDisposed();
        this.getBaseStream().writeByte((byte) ((value & 0xFFFF) >> 8));
        this.getBaseStream().writeByte((byte) (value & 0xFFFF & 255));
    }
}
