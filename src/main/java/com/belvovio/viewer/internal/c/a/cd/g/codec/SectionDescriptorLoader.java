/*
 * Reads the section descriptors that map section names to their pages. The descriptor data is
 * located through the page map that HandleMapLoader has already filled, read as 239-byte
 * Reed-Solomon blocks, unpacked when the stored size is below the decoded size, and then walked as
 * a sequence of descriptors. Each descriptor is followed by a run of page records. Named sections
 * go into the shared section map that DwgDocumentReader uses to load pages and parse content.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class SectionDescriptorLoader {
    private final OutputSink stream;
    private final FileHeader descriptor;
    private final Dictionary2<Integer, PageRecord> objectMap;
    private final Dictionary2<String, SectionRecord> sectionMap;
    private final DrawingHeader context;

    public SectionDescriptorLoader(OutputSink stream, FileHeader descriptor, Dictionary2<Integer, PageRecord> objectMap, Dictionary2<String, SectionRecord> sectionMap, DrawingHeader context) {
        this.stream = stream;
        this.descriptor = descriptor;
        this.objectMap = objectMap;
        this.sectionMap = sectionMap;
        this.context = context;
    }

    public void load() {
        // Stored and decoded data sizes
        long size = descriptor.getTailOffset();
        // The stored size is taken from getTailOffset and the decoded size from getBodySize,
        // whatever their names suggest.
        long decodedDataSize = descriptor.getBodySize();

        // Align size to a multiple of 8 bytes
        int alignedSectionMapSize = (((((int)size + (8 - 1)) / 8) * 8));
        // Number of 239-byte data blocks
        int blockCount = (((alignedSectionMapSize * (int)descriptor.getEndOffset()) + 238) / 239);
        // Same sizing rule as the page map: e.g. an aligned size of 40 with getEndOffset 6 gives
        // (240+238)/239 = 2 blocks, so 512 bytes are read.
        int alignedFileSize = (((((255 * blockCount) + (8 - 1)) / 8) * 8));

        // Read encoded data
        byte[] encodedData = new byte[alignedFileSize];
        // The FileHeader value is a page number, not a byte offset; the start comes from
        // objectMap, so HandleMapLoader must have run first.
        stream.setPosition(objectMap.get_Item((int)descriptor.getBodyOffset()).getOffset());
        stream.read(encodedData, 0, alignedFileSize);
        // Decode data
        byte[] decodedData = new ReedSolomon239Decoder().decode(encodedData, blockCount);
        byte[] decompressedData = new byte[(int) decodedDataSize];
        // Sizes are compared as in HandleMapLoader: a smaller stored size means the first size
        // bytes are unpacked, otherwise the data is copied without change.
        if (size < decodedDataSize) {
            // Decompress data
            byte[] tmp = new byte[(int) size];
            ArrayUtils2.copy(ArrayUtils2.wrap(decodedData), ArrayUtils2.wrap(tmp), size);
            Unpacker unpacker = new Unpacker(tmp, decompressedData);
            unpacker.decode();
        }
        else {
            ArrayUtils2.copy(ArrayUtils2.wrap(decodedData), ArrayUtils2.wrap(decompressedData), decodedDataSize);
        }

        int offset = 0;

        // The limit counts only entries in sectionMap, including any that were present before
        // load. Unnamed sections are not added, so they do not count toward getChunkSize.
        while (offset < decompressedData.length && sectionMap.size() < descriptor.getChunkSize()) {
            SectionRecord section = new SectionRecord();
            section.setSize(ByteConverter2.unpackInt64(decompressedData, (offset + HeaderOffsets.zeroOffset)));
            section.setPageCount(ByteConverter2.unpackInt64(decompressedData, (offset + HeaderOffsets.word1Offset)));
            section.setPageSize(ByteConverter2.unpackInt64(decompressedData, (offset + HeaderOffsets.word2Offset)));
            section.setDataOffset(ByteConverter2.unpackInt64(decompressedData, (offset + HeaderOffsets.word3Offset)));
            section.setBlockCount(ByteConverter2.unpackInt64(decompressedData, (offset + HeaderOffsets.word4Offset)));
            section.setFlags(ByteConverter2.unpackInt64(decompressedData, (offset + HeaderOffsets.word5Offset)));
            section.setEntryCount(ByteConverter2.unpackInt64(decompressedData, (offset + HeaderOffsets.word6Offset)));
            // getBlockCount() is used as the byte length of the name field; the decoder is passed
            // half that minus one, e.g. 64 bytes gives 31.
            section.setName(ByteConverter2.decodeUtf16Trimmed(decompressedData, (offset + HeaderOffsets.word7Offset), (int)section.getBlockCount() / 2 - 1, context.getHandles()));
            // Skips the name field and the fixed descriptor header, so offset now points at the
            // first page record.
            offset += (int) section.getBlockCount() + HeaderOffsets.altHeaderSize;

            // Each record holds five 8-byte values at offsets 0, 8, 16, 24 and 32 and is keyed by
            // its page number in the section's own dictionary.
            for (int i = 0; i < section.getEntryCount(); i++) {
                PageRecord record = new PageRecord();
                record.setChecksum(ByteConverter2.unpackInt64(decompressedData, offset));
                record.setLength(ByteConverter2.unpackInt64(decompressedData, offset + 8));
                record.setPageNumber(ByteConverter2.unpackInt64(decompressedData, offset + 16));
                record.setDecodedLength(ByteConverter2.unpackInt64(decompressedData, offset + 24));
                record.setStoredLength(ByteConverter2.unpackInt64(decompressedData, offset + 32));
                // Advances by a fixed stride from HeaderOffsets rather than by the 40 bytes read.
                offset += HeaderOffsets.altHeaderOffset;
                section.getObjects().addItem((int)record.getPageNumber(), record);
            }

            // A section whose name decodes to null is still parsed, but it is left out of the map
            // and cannot be looked up by name.
            if (section.getName() != null) {
                sectionMap.addItem(section.getName(), section);
            }
        }
    }
}
