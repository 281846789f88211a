package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.imaging.internal.psdresources.CmlsResource;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Cmls resource reader
 *
 */
public class CmlsResourceReader implements RecordReader {
    /**
     * Check whether resource is cmls resource
     *
     * @return true if the signature and resource type match
     */
    @Override
    public final boolean tryRead(OffsetStream stream, int sectionLength) {
        byte[] buffer = new byte[8];
        boolean isParsed = false;
        // Consumes 8 bytes and returns false on a short read instead of throwing.
        if (stream.read(buffer) == 8) {
            // resource signature 4 bytes
            int signature = ByteConverter2.readInt(buffer, 0);
            // resource type 4 bytes, cmls
            int resType = ByteConverter2.readInt(buffer, 4);
            isParsed = signature == 0x3842_494D && 0x636D_6C73 == resType;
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
        // move to the 8-th byte of the the resource (to skip signature and id)
        stream.seek(8, 0);

        // 4 skipped bytes + 4 bytes for size
        byte[] buffer = StreamUtils.readBytes(stream, 8);
        // The 8 bytes cover offsets 8 to 15, and the length is the second half at offset 12. Data
        // therefore starts at offset 16.
        int dataLength = ByteConverter2.readInt(buffer, 4);
        // Rejects a negative length, or one past the section, before allocating.
        if (dataLength < 0 || dataLength > sectionLength) {
            throw new ColorSectionException("Invalid resource data length");
        }

        // Offset 16, the start of the data. The closing seek is measured from here.
        long position = stream.getPosition();
        byte[] dataBuffer = StreamUtils.readBytes(stream, dataLength);

        // Read Descriptor version
        stream.seek(position, 0);
        // Rewinds to the start of the data. The version is the first 4 data bytes, which also
        // remain in dataBuffer.
        byte[] versionBuffer = StreamUtils.readBytes(stream, 4);
        int descriptorVersion = ByteConverter2.readInt(versionBuffer, 0);
        // Version 16 passes at any length. Version 1 passes only when the data is exactly 16
        // bytes, so version 1 with 20 bytes throws.
        if (descriptorVersion != 16 && (descriptorVersion != 1 || dataBuffer.length != 16)) {
            throw new ColorSectionException("Wrong descriptor version specified for Cmls resource");
        }

        // move to the end of descriptor
        stream.seek(position + dataBuffer.length, 0);


        // Receives the whole data buffer including the version field. The stream already sits at
        // 16 + dataLength.
        CmlsResource resurce = new CmlsResource(dataBuffer);

        return resurce;
    }
}
