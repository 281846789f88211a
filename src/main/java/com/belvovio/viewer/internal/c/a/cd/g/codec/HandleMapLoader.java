/*
 * Reads the page map that SectionDescriptorLoader needs: one Reed-Solomon-protected block,
 * optionally compressed, whose 16-byte entries give each page's length and number. It fills the
 * shared page dictionary with records whose file offsets are running sums of the page lengths.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class HandleMapLoader {
    private final OutputSink stream;
    private final FileHeader descriptor;
    private final Dictionary2<Integer, PageRecord> objectMap;

    public HandleMapLoader(OutputSink stream, FileHeader descriptor, Dictionary2<Integer, PageRecord> objectMap) {
        this.stream = stream;
        this.descriptor = descriptor;
        this.objectMap = objectMap;
    }

    public void load() {
        long offset = descriptor.getRootOffset();
        long size = descriptor.getDataOffset();
        long decodedDataSize = descriptor.getMapOffset();
        // Sizes the read; e.g. size 100 rounds up to 104, and with a page count of 3 that gives
        // (312+238)/239 = 2 blocks, so 510 rounds up to 512 bytes read.
        int alignedSize = (((((int)size + (8 - 1)) / 8) * 8));
        int blockCount = (((alignedSize * descriptor.getPageCount()) + 238) / 239);
        int alignedFileSize = (((((255 * blockCount) + (8 - 1)) / 8) * 8));
        byte[] encodedData = new byte[alignedFileSize];
        stream.setPosition(offset);

        stream.read(encodedData, 0, alignedFileSize);
        byte[] decodedData = new ReedSolomon239Decoder().decode(encodedData, blockCount);
        byte[] decompressedData = new byte[(int) decodedDataSize];
        // A stored size smaller than the decoded size marks compressed data: only the first size
        // decoded bytes are unpacked. Otherwise decodedDataSize bytes are copied as they are.
        if (size < decodedDataSize) {
            byte[] tmp = new byte[(int) size];
            ArrayUtils2.copy(ArrayUtils2.wrap(decodedData), ArrayUtils2.wrap(tmp), size);
            Unpacker unpacker = new Unpacker(tmp, decompressedData);
            unpacker.decode();
        }
        else {
            ArrayUtils2.copy(ArrayUtils2.wrap(decodedData), ArrayUtils2.wrap(decompressedData), decodedDataSize);
        }

        long offsetCumul = HeaderOffsets.offsetBase;

        // Integer division drops any trailing bytes shorter than a full 16-byte entry; each entry
        // is an 8-byte length followed by an 8-byte page number.
        for (int i = 0; i < decompressedData.length / 16; i++) {
            PageRecord page = new PageRecord();
            page.setLength(ByteConverter2.unpackInt64(decompressedData, i * 16));
            long dwgHandle = ByteConverter2.unpackInt64(decompressedData, i * 16 + 8);
            // A negative number is stored as its absolute value. Its length still advances
            // offsetCumul, so later pages keep their file positions; e.g. lengths 0x7400 then
            // 0x400 give offsets base and base+0x7400.
            page.setPageNumber(dwgHandle > 0 ? dwgHandle : -dwgHandle);
            page.setOffset(offsetCumul);
            offsetCumul += page.getLength();
            objectMap.addItem((int)page.getPageNumber(), page);
        }
    }
}
