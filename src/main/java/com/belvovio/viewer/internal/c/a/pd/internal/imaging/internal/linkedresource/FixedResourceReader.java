package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.imaging.internal.psdresources.FixedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Fixed resource reader
 *
 */
public class FixedResourceReader implements RecordReader {
    /**
     * Check whether resource is clbl resource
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
            // clbl chunk 4 bytes
            int resType = ByteConverter2.readInt(buffer, 4);
            isParsed = signature == 0x3842_494D && 0x636C_626C == resType;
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

        // The payload is always the 4 bytes after the length field, offsets 12 to 15. The stream
        // ends at offset 16 whatever the length says.
        byte[] buffer = StreamUtils.readBytes(stream, 4);
        int dataLength = ByteConverter2.readInt(buffer, 0);

        byte[] data = StreamUtils.readBytes(stream, 4);
        FixedResource fr = new FixedResource(data);

        return fr;
    }
}
