/*
 * Recognizes and parses a custom descriptor resource whose length field sits 4 bytes further in
 * than in the black-and-white and contrast readers. read takes the length from offset 12, so the
 * data starts at offset 16. The raw data bytes are given to the CustResource constructor. The same
 * bytes are then parsed again as a descriptor (version 16, id, key, keyed entries) into that
 * object. The stream ends up just past the declared data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.imaging.internal.psdresources.CustResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Cust resource reader
 *
 */
public class CustResourceReader implements RecordReader {
    /**
     * Checks whether resource is Cust resource
     *
     * @return true if the signature and resource type match
     */
    @Override
    public final boolean tryRead(OffsetStream stream, int sectionLength) {
        byte[] buffer = new byte[8];
        boolean isParsed = false;
        // A short header read returns false rather than throwing.
        if (stream.read(buffer) == 8) {
            // 8BIM signature 4 bytes
            int signature = ByteConverter2.readInt(buffer, 0);
            // cust chunk 4 bytes
            int resType = ByteConverter2.readInt(buffer, 4);
            isParsed = signature == 0x3842_494D && 0x6375_7374 == resType;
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

        // 4 skipped bytes + 4 bytes for size
        byte[] buffer = StreamUtils.readBytes(stream, 8);
        // Bytes 8..11 are consumed but not checked; the length is the second int of the 8-byte
        // read, at stream offset 12.
        int dataLength = ByteConverter2.readInt(buffer, 4);
        // The length must fit in the section; for example, sectionLength 50 with a length of 60
        // throws.
        if (dataLength < 0 || dataLength > sectionLength) {
            throw new ColorSectionException("Invalid resource data length");
        }

        // Offset 16, the start of the data.
        long position = stream.getPosition();
        byte[] dataBuffer = StreamUtils.readBytes(stream, dataLength);

        // Rewinds to the data start because the descriptor version is the data's first 4 bytes.
        stream.seek(position, 0);
        buffer = StreamUtils.readBytes(stream, 4);

        int descriptorVersion = ByteConverter2.readInt(buffer, 0);
        if (descriptorVersion != 16) {
            throw new ColorSectionException("Wrong descriptor version specified for Cust resource");
        }

        // Built from the full raw data; the parsed descriptor and its entries are added to the
        // same object below.
        CustResource custResource = new CustResource(dataBuffer);
        CustResource[] block = new CustResource[1];
        block[0] = custResource;
        readCustomEntries(stream, block);
        custResource = block[0];

        // move to the end of descriptor
        stream.seek(position + dataBuffer.length, 0);

        return custResource;
    }

    /**
     * Reads the descriptor id string and key, and stores both on the resource with setDescriptor.
     * Then reads a 4-byte count and appends that many keyed resources from the base stream in
     * order.
     */
    private static void readCustomEntries(OffsetStream stream, CustResource[] intoCustResourceBlock) {
        String descriptorId = StreamUtils.readString(stream);
        String keyName = StreamUtils.readKeyValue(stream);
        DescriptorKey descriptorKey = new DescriptorKey(keyName);
        intoCustResourceBlock[0].setDescriptor(descriptorId, descriptorKey);

        byte[] buffer = StreamUtils.readBytes(stream, 4);
        int count = ByteConverter2.readInt(buffer, 0);

        for (int j = 0; j < count; j++) {
            KeyedResource entry = ResourceLoader.readKeyedResource(stream.getBaseStream());
            intoCustResourceBlock[0].addEntry(entry);
        }
    }
}
