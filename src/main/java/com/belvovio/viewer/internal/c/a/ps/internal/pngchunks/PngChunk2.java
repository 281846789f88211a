package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

/**
 * Base class for PNG chunks
 *
 */
public abstract class PngChunk2 {
    /**
     * Writes a chunk to the stream
     *
     * @param stream Target stream
     */
    public void writeTo(BigEndianStream stream) {
        // buildBody must put the 4 type bytes first, because both the length and the CRC depend on
        // that layout.
        byte[] body = buildBody();

        // CRC of chunk type + data
        int crc = com.belvovio.viewer.internal.c.a.ps.internal.gT.a.a(body, body.length);

        // write size
        stream.writeUInt32((body.length - 4) & 0xffffffffl);

        // chunk type + data
        stream.write(body, 0, body.length);

        // write CRC
        stream.writeUInt32(crc & 0xffffffffl);
    }

    /**
     * Returns the chunk type followed by the chunk data
     *
     * @return Chunk body
     */
    protected abstract byte[] buildBody();
}
