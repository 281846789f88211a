package com.belvovio.viewer.internal.imaging.shared.core.lib.chunks;

import com.belvovio.viewer.internal.imaging.shared.core.lib.checksum.Compressor;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.png.PngDataWriter;

/**
 * Base of the PNG chunk encoders. A subclass's encode returns the 4-byte type followed by the
 * data, so it must return at least 4 bytes.
 */
public abstract class BaseRecord {
    /**
     * Writes length, then type and data, then CRC, which is the PNG chunk order. An IEND record
     * gives length 0, its 4 type bytes, then the CRC.
     */
    public void write(PngDataWriter writer) {
        ByteArrayStream rawDataStream = new ByteArrayStream(this.encode());

        Compressor outStream = new Compressor();
        // The length excludes the 4-byte chunk type
        long length = rawDataStream.getLength() - 4;

        // CRC over the chunk type and data
        int crc = outStream.calculateCrc(rawDataStream);

        // Write length to stream
        writer.writeUInt32(CharFactory.castToUInt32(length, 11));

        // Write tag/data to writer
        writer.write(rawDataStream.toArray(), 0, CharFactory.castToInt32(Long.valueOf(rawDataStream.getLength()), 11));

        // Write CRC to stream
        writer.writeUInt32(CharFactory.castToUInt32(crc, 9));
    }

    protected abstract byte[] encode();
}
