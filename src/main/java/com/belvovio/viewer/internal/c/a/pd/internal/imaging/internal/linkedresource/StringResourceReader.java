/*
 * Recognizes a string resource by its 8-byte header and reads its data, padded to a multiple of 4
 * bytes, into a StringResource.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.StringResource;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * String resource reader
 *
 */
public class StringResourceReader implements RecordReader {
    /**
     * Reads 8 bytes at the current position and compares them with the expected signature and
     * type; a short read returns false.
     */
    @Override
    public boolean tryRead(OffsetStream stream, int sectionLength) {
        byte[] buffer = new byte[8];
        boolean isParsed = false;
        if (stream.read(buffer) == 8) {
            // 8BIM signature 4 bytes
            int signature = ByteConverter2.readInt(buffer, 0);
            // luni chunk 4 bytes
            int resType = ByteConverter2.readInt(buffer, 4);
            isParsed = signature == 0x3842_494D && 0x6C75_6E69 == resType;
        }

        return isParsed;
    }

    /**
     * Read resource
     *
     * @return RecordHeader
     */
    @Override
    public RecordHeader read(OffsetStream stream, int sectionLength) {
        // move to the 8-th byte of the the resource (skip signature and id)
        stream.seek(8, 0);

        byte[] buffer = StreamUtils.readBytes(stream, 4);
        int dataLength = ByteConverter2.readInt(buffer, 0);
        // The length must be between 0 and sectionLength, otherwise nothing is read.
        if (dataLength < 0 || dataLength > sectionLength) {
            throw new ColorSectionException("Invalid resource data length");
        }
        byte[] data = StreamUtils.readBytes(stream, dataLength);
        // Padding is added only in memory; the stream stays right after the dataLength bytes
        // actually read. For dataLength 10, 10 % 4 is 2, so count is 2 and data becomes 12 bytes
        // with two trailing zero bytes. A length that is already a multiple of 4, such as 12, is
        // left as is.
        if (dataLength % 4 != 0) {
            // align data to a 4-byte boundary
            int count = (4 - dataLength % 4);
            byte[] cpData = new byte[dataLength + count];
            System.arraycopy(data, 0, cpData, 0, dataLength);
            data = cpData;

        }

        StringResource sr = new StringResource();
        sr.setData(data);

        return sr;
    }
}
