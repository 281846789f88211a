/*
 * Detects a record by its 8-byte signature and key, and reads its 4-byte size followed by that
 * many payload bytes into a LayerSelectionResource. tryRead and read are independent: read
 * repositions to offset 8 before reading the size, so the bytes tryRead consumed do not matter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerSelectionResource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;

public class DescriptorBlobLoader implements RecordReader {

    @Override
    public boolean tryRead(OffsetStream stream, int signature) {
        boolean recognized = false;
        final int HEADER_LENGTH = 8;
        byte[] headerBytes = new byte[HEADER_LENGTH];
        // If fewer than 8 bytes can be read, the header is not compared and false is returned.
        if (stream.read(headerBytes) == HEADER_LENGTH) {
            int sig = NumberConverter.readInt(headerBytes, 0);
            int key = NumberConverter.readInt(headerBytes, 4);
            recognized = (sig == 0x3842494D) && (0x6C737066 == key);
        }
        return recognized;
    }

    @Override
    public RecordHeader read(OffsetStream stream, int sectionLength) {
        stream.seek(8L, 0);

        // The size is read as a signed int and widened to long, so a size with the high bit set
        // arrives negative.
        long blobSize = NumberConverter.readInt(StreamUtils.readBytes(stream, 4), 0);
        // Rejects a negative size, or one larger than the section, before a buffer of that size
        // is allocated.
        if (blobSize < 0 || blobSize > sectionLength) {
            throw new ColorSectionException("Invalid resource data length");
        }
        byte[] data = StreamUtils.readBytes(stream, blobSize);
        return new LayerSelectionResource(data);
    }
}
