package com.belvovio.viewer.internal.png.chunk;

import com.belvovio.viewer.internal.checksum.Crc32;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.png2.PngStreamWriter;

/**
 * Subclasses return the type and payload. This class adds the length before them and the CRC after
 * them.
 */
public abstract class PngChunk2 {
    /**
     * Returns the chunk type followed by the chunk data.
     */
    protected abstract byte[] buildChunkData();

    /**
     * Writes length, type plus payload, then CRC, in that order.
     */
    public void writeTo(PngStreamWriter writer) {
        byte[] data = this.buildChunkData();
        ByteStream stream = new ByteStream(data);
        Crc32 crc = new Crc32();
        // The 4-byte type is not counted in the length but is covered by the CRC.
        long length = stream.getLength() - 4L;
        // The CRC is computed over the whole array, so it covers both the type and the payload.
        int checksum = crc.calculate(stream);
        writer.writeBigEndianInt(length);
        writer.writeBytes(data, 0, (int)stream.getLength());
        // Masking keeps a negative int CRC as its unsigned 32-bit value.
        writer.writeBigEndianInt(checksum & 4294967295L);
    }
}
