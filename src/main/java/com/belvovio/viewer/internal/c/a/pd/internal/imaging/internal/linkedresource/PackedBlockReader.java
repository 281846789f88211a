package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.imaging.internal.psdresources.PackedBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Packed block reader
 *
 */
public class PackedBlockReader implements RecordReader {
    /**
     * Check whether resource is fxrp resource
     *
     * @return true if the signature and resource type match
     */
    @Override
    public final boolean tryRead(OffsetStream stream, int sectionLength) {
        byte[] buffer = new byte[8];
        boolean isParsed = false;
        // Consumes 8 bytes and returns false on a short read instead of throwing.
        if (stream.read(buffer) == 8) {
            // 8BIM signature 4 bytes
            int signature = ByteConverter2.readInt(buffer, 0);
            // fxrp chunk 4 bytes
            int resType = ByteConverter2.readInt(buffer, 4);
            isParsed = signature == 0x3842_494D && 0x6678_7270 == resType;
        }

        return isParsed;
    }

    /**
     * Read resource
     *
     * @return RecordHeader
     */
    @Override
    public final RecordHeader read(OffsetStream stream, int sectionLength) {
        // move to the 8-th byte of the the resource (skip signature and id)
        stream.seek(8, 0);

        // The length is at offset 8, so the data runs from offset 12 to 12 + dataLength.
        byte[] buffer = StreamUtils.readBytes(stream, 4);
        int dataLength = ByteConverter2.readInt(buffer, 0);
        // Rejects a negative length, or one larger than the section, before a buffer of that size
        // is allocated.
        if (dataLength < 0 || dataLength > sectionLength) {
            throw new ColorSectionException("Invalid resource data length");
        }
        byte[] data = StreamUtils.readBytes(stream, dataLength);

        // Receives the raw data unchanged. The stream is left just past it.
        PackedBlock gb = new PackedBlock(data);

        return gb;
    }
}
