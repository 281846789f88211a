package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ColorBalanceRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Color balance resource reader
 *
 */
public class PathOperation2 implements RecordReader {
    /**
     * Check whether resource is color balance resource
     *
     * @return true if the signature and resource type match
     */
    @Override
    public final boolean tryRead(OffsetStream stream, int sectionLength) {
        byte[] buffer = new byte[8];
        boolean isParsed = false;
        // A short read, such as at the end of the stream, gives false instead of an exception. The
        // 8 bytes stay consumed either way, but read does not depend on that because it seeks from
        // the resource start.
        if (stream.read(buffer) == 8) {
            // 8BIM signature 4 bytes
            int signature = ByteConverter2.readInt(buffer, 0);
            // blnc chunk 4 bytes
            int resType = ByteConverter2.readInt(buffer, 4);
            // The signature and the type code must both match.
            isParsed = signature == 0x3842_494D && 0x626C_6E63 == resType;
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

        // The length field is at offset 8, so data starts at offset 12. A 20-byte payload ends at
        // offset 32.
        byte[] buffer = StreamUtils.readBytes(stream, 4);
        int dataLength = ByteConverter2.readInt(buffer, 0);
        // Rejects a negative length, or one larger than the section, before allocating the data
        // buffer.
        if (dataLength < 0 || dataLength > sectionLength) {
            throw new ColorSectionException("Invalid resource data length");
        }
        byte[] data = StreamUtils.readBytes(stream, dataLength);
        ColorBalanceRecord cb = new ColorBalanceRecord(data);

        return cb;
    }
}
