/*
 * Wraps an ImageSource in a StreamContainer2 and adds a big-endian 16-bit write, used for segment
 * lengths and word-sized values.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.core.imaging.ps.system.io.ImageSource;

public class MarkerWriter extends StreamContainer2 {

    public MarkerWriter(ImageSource source) {
        super(source);
    }

    public MarkerWriter(ImageSource source, boolean ownsStream) {
        super(source, ownsStream);
    }

    public void writeUInt16(int value) {
        verifyNotDisposed();

        // High byte first: 0x0043 goes out as 0x00 then 0x43, and bits above 16 are dropped by the
        // casts.
        getInnerStream().writeByte((byte) (value >> 8));
        getInnerStream().writeByte((byte) (value & 0xFF));
    }

}
