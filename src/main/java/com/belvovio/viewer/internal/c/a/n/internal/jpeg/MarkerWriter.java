/*
 * Adds big-endian 16-bit output to the segment stream for writing JPEG marker segments.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.io6.ByteStream;

public class MarkerWriter extends SegmentStream {
    public MarkerWriter(ByteStream stream) {
        super(stream);
    }

    /**
     * Only the low 16 bits are kept, high byte first; for example, 0x1234 writes 0x12 then 0x34.
     */
    public void writeUInt16(int value) {
        checkNotDisposed();
        // Write high byte
        writeByte((byte) (((value & 0xffff) >> 8) & 0xffff));
        // Write low byte
        writeByte((byte) ((value & 0xffff) & 0xffff));
    }
}
