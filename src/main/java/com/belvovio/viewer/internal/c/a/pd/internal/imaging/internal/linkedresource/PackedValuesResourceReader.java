package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PackedValuesResource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;

/**
 * Packed values resource reader
 *
 */
public class PackedValuesResourceReader implements RecordReader {
    /**
     * Check whether resource is brit resource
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
            // brit chunk 4 bytes
            int resType = ByteConverter2.readInt(buffer, 4);
            isParsed = signature == 0x3842_494D && 0x6272_6974 == resType;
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
        // move to the 12-th byte of the the resource (skip signature, id and length)
        stream.seek(12, 0);

        // Always reads exactly 8 bytes, at offsets 12 to 19. The length field and sectionLength
        // are not consulted.
        byte[] data = StreamUtils.readBytes(stream, 8);
        PackedValuesResource pvr = new PackedValuesResource(data);

        return pvr;
    }
}
