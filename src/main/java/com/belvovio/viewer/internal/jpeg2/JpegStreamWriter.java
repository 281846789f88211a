/*
 * Adds a big-endian 16-bit write to SubStream: writeShort calls flushBits, then writes the low 16
 * bits of value high byte first, so 0x1234 becomes 0x12, 0x34.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class JpegStreamWriter extends SubStream {

    public JpegStreamWriter(OutputSink outputSink) {
        super(outputSink);
    }

    public void writeShort(int value) {
        this.flushBits();
        this.writeSingleByte((byte) ((value & 0xffff) >> 8));
        this.writeSingleByte((byte) ((value & 0xffff) & 0xff));
    }
}
