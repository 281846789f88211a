package com.belvovio.viewer.internal.metafile.chunk;

import com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageHeaderWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.checksum.Crc32Calculator;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public abstract class DataChunk2 {
    /**
     * Writes the length, then the body (type plus data), then the CRC.
     */
    public void writeTo(ImageHeaderWriter writer) {
        // Get a chunk without total length and checksum fields (in first 4 and last 4 bytes)
        BufferStream chunk = new BufferStream(encodeBody());

        // Checksum is computed here, because it does not include length and checksum fields
        Crc32Calculator crc = new Crc32Calculator();
        // The length excludes the 4 type bytes; for example, a 17-byte body gives 13.
        long length = chunk.getLength() - 4;
        int checksum = crc.computeCrc(chunk);

        writer.writeLong(TypeUtil.toLong(length, 11));
        writer.writeBytes(chunk.toArray(), 0, TypeUtil.toInt(chunk.getLength(), 11));
        writer.writeLong(TypeUtil.toLong(checksum, 9));
    }

    protected abstract byte[] encodeBody();
}
