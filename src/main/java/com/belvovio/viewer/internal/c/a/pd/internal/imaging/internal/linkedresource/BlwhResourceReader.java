/*
 * Recognizes and parses a black-and-white adjustment resource read from an OffsetStream. tryRead
 * checks the 8-byte signature and type header at the current position. read seeks to fixed offsets
 * within the resource, validates the length field and requires descriptor version 16. It then
 * fills a BlackAndWhiteResource with the descriptor's keyed entries. read leaves the stream just
 * past the declared data, however many bytes the descriptor parse consumed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.BlackAndWhiteResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Black and white resource reader
 *
 */
public class BlwhResourceReader implements RecordReader {
    /**
     * Check whether resource is black and white resource
     *
     * @return true if the signature and resource type match
     */
    @Override
    public final boolean tryRead(OffsetStream stream, int sectionLength) {
        byte[] buffer = new byte[8];
        boolean isParsed = false;
        // If fewer than 8 bytes can be read, the header is not checked and false is returned
        // rather than an exception thrown.
        if (stream.read(buffer) == 8) {
            // 8BIM signature 4 bytes
            int signature = ByteConverter2.readInt(buffer, 0);
            // blwh chunk 4 bytes
            int resType = ByteConverter2.readInt(buffer, 4);
            isParsed = signature == 0x3842_494D && 0x626C_7768 == resType;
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

        byte[] buffer = StreamUtils.readBytes(stream, 4);
        int dataLength = ByteConverter2.readInt(buffer, 0);
        // The declared length must fit in the enclosing section: with sectionLength 100, a length
        // of 120 or -1 throws before any data is read.
        if (dataLength < 0 || dataLength > sectionLength) {
            throw new ColorSectionException("Invalid resource data length");
        }

        // Offset just after the length field; this position plus dataLength marks the end of the
        // resource.
        long position = stream.getPosition();

        // Read resource data
        byte[] dataBuffer = StreamUtils.readBytes(stream, dataLength);

        // Read Descriptor version
        stream.seek(12, 0);
        // The descriptor version is the first 4 bytes of the data just consumed, which is why the
        // stream was rewound to offset 12 after the bulk read.
        buffer = StreamUtils.readBytes(stream, 4);

        int descriptorVersion = ByteConverter2.readInt(buffer, 0);
        if (descriptorVersion != 16) {
            throw new ColorSectionException("Wrong descriptor version specified for Blwh resource");
        }

        // Read Descriptor data
        BlackAndWhiteResource bwr = new BlackAndWhiteResource();
        String[] name = new String[1];
        DescriptorKey[] version = new DescriptorKey[1];

        // Descriptor parsing continues right after the version; name and version act as
        // one-element out-parameters.
        readNamedEntries(stream, name, version, bwr);

        // move to the end of descriptor
        stream.seek(position + dataBuffer.length, 0);

        return bwr;
    }

    /**
     * Reads the descriptor name string, a key value and a 4-byte entry count, then that many keyed
     * resources through the base stream, passing each to replaceResource in read order; a count of
     * zero or less adds nothing.
     */
    private static void readNamedEntries(OffsetStream stream, String[] name, DescriptorKey[] descriptorKey, BlackAndWhiteResource intoBwr) {
        name[0] = StreamUtils.readString(stream);
        String keyName = StreamUtils.readKeyValue(stream);
        descriptorKey[0] = new DescriptorKey(keyName);

        byte[] buffer = StreamUtils.readBytes(stream, 4);
        int count = ByteConverter2.readInt(buffer, 0);

        for (int j = 0; j < count; j++) {
            KeyedResource resource = ResourceLoader.readKeyedResource(stream.getBaseStream());
            intoBwr.replaceResource(resource);
        }
    }
}
