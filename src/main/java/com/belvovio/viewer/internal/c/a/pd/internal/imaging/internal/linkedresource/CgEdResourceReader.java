/*
 * Recognizes and parses a contrast adjustment resource. tryRead checks the 8-byte signature and
 * type header at the current position. read validates the data length against the section,
 * requires descriptor version 16 and collects the descriptor's keyed entries into a
 * ContrastResource. Afterwards read repositions the stream to the end of the declared data, so the
 * next record starts in the right place even if the descriptor used fewer bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ContrastResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * CgEd resource reader
 *
 */
public class CgEdResourceReader implements RecordReader {
    /**
     * Checks whether resource is CgEd resource
     *
     * @return true if the signature and resource type match
     */
    @Override
    public final boolean tryRead(OffsetStream stream, int sectionLength) {
        byte[] buffer = new byte[8];
        boolean isParsed = false;
        // A short read of fewer than 8 bytes skips the comparison and returns false.
        if (stream.read(buffer) == 8) {
            // 8BIM signature 4 bytes
            int signature = ByteConverter2.readInt(buffer, 0);
            // CgEd chunk 4 bytes
            int resType = ByteConverter2.readInt(buffer, 4);
            isParsed = signature == 0x3842_494D && 0x4367_4564 == resType;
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

        byte[] lengthBuffer = StreamUtils.readBytes(stream, 4);
        int dataLength = ByteConverter2.readInt(lengthBuffer, 0);
        // The length must lie in 0..sectionLength; for a section of 100 bytes, a length of 120
        // throws here.
        if (dataLength < 0 || dataLength > sectionLength) {
            throw new ColorSectionException("Invalid resource data length");
        }

        // Offset right after the length field; this position plus dataLength is where the resource
        // ends.
        long position = stream.getPosition();
        // These bytes are consumed so the data is skipped as a whole; only their count is used
        // later, for the final seek.
        byte[] dataBuffer = StreamUtils.readBytes(stream, dataLength);

        // Read Descriptor version
        stream.seek(12, 0);
        // The version sits at offset 12, the first 4 bytes of the data, so the stream is rewound
        // after the bulk read; descriptor parsing continues from here.
        byte[] versionBuffer = StreamUtils.readBytes(stream, 4);
        int descriptorVersion = ByteConverter2.readInt(versionBuffer, 0);
        if (descriptorVersion != 16) {
            throw new ColorSectionException("Wrong descriptor version specified for CgEd resource");
        }

        // Read Descriptor data
        ContrastResource cr = new ContrastResource();
        String[] name = new String[1];
        DescriptorKey[] version = new DescriptorKey[1];

        // The resource is passed in a one-element array; the helper adds entries to it in place,
        // and cr is read back afterwards.
        ContrastResource[] block = new ContrastResource[1];
        block[0] = cr;
        readNamedEntriesWithBlock(stream, name, version, block);
        cr = block[0];

        // move to the end of descriptor
        stream.seek(position + dataBuffer.length, 0);

        return cr;
    }

    /**
     * Reads the descriptor name string, a key value and a 4-byte entry count, then that many keyed
     * resources from the base stream, appending each with addEntry in read order; a count of zero
     * or less appends none.
     */
    private static void readNamedEntriesWithBlock(OffsetStream stream, String[] name, DescriptorKey[] descriptorKey, ContrastResource[] intoResourceBlock) {
        name[0] = StreamUtils.readString(stream);

        String keyName = StreamUtils.readKeyValue(stream);
        descriptorKey[0] = new DescriptorKey(keyName);

        byte[] buffer = StreamUtils.readBytes(stream, 4);
        int count = ByteConverter2.readInt(buffer, 0);

        for (int j = 0; j < count; j++) {
            KeyedResource resource = ResourceLoader.readKeyedResource(stream.getBaseStream());
            intoResourceBlock[0].addEntry(resource);
        }
    }
}
