/*
 * Wraps an OutputSink as the stream that PNG chunks are written to, adding a way to write 32-bit
 * values.
 */
package com.belvovio.viewer.internal.png2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class PngStreamWriter extends SubStream {

    public PngStreamWriter(OutputSink stream) {
        super(stream);
    }

    /**
     * Writes the low 32 bits, most significant byte first: 13 becomes 00 00 00 0D.
     */
    public void writeBigEndianInt(long value)
    {
        byte[] chunkLength = new byte[4];
        chunkLength[0] = (byte)(value >>> 24);
        chunkLength[1] = (byte)(value >> 16);
        chunkLength[2] = (byte)(value >> 8);
        chunkLength[3] = (byte)value;

        writeRange(chunkLength, 0, chunkLength.length);
    }
}
