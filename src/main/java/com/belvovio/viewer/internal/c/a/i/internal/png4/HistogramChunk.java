/*
 * Encodes a hIST chunk: the type code, then each histogram entry as a two-byte big-endian value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;

public class HistogramChunk extends Chunk {

    private int[] histogram;

    public int[] getHistogram() {
        return histogram;
    }

    public void setHistogram(int[] value) {
        this.histogram = value;
    }

    @Override
    protected byte[] encode() {
        // Length is 4 plus 2 per entry, so three entries give 10 bytes. A null histogram throws
        // here, and an empty one gives just the type code.
        byte[] data = new byte[4 + histogram.length * 2];
        BigEndianConverter.writeUInt32(ChunkType.HIST, data, 0);
        for (int i = 0, offset = 4; i < histogram.length; i++, offset += 2) {
            BigEndianConverter.writeUInt16(histogram[i], data, offset);
        }
        return data;
    }
}
