/*
 * Opens the part named by partName on the sink and emits record codes 528 and 529 around the
 * building of a 15-byte buffer that packs offset with the entry's index, size and extended flag.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.shapes.util.convert.ByteConverter2;

class IndexHeaderWriter extends SheetBase {
    private int offset;
    private ArrayValue entry;

    IndexHeaderWriter(int offset, ArrayValue entry) {
        this.offset = offset;
        this.entry = entry;
    }

    @Override
    void writeHeader(PathSink sink) throws Exception {
        XmlReaderFactory.openPart(partName, sink);
        RecordEncoder.writeInt(528, sink);
        byte[] recordData = new byte[15];
        recordData[0] = 63;
        recordData[1] = 13;
        int index = 2;
        System.arraycopy(ByteConverter2.getBytes(offset), 0, recordData, index, 4);
        index += 4;
        System.arraycopy(ByteConverter2.getBytes(entry.index), 0, recordData, index, 4);
        index += 4;
        System.arraycopy(ByteConverter2.getBytes(entry.size), 0, recordData, index, 2);
        // Advances by 4 after copying only 2 size bytes, so bytes 12 and 13 stay zero and the flag
        // goes in byte 14, the last one: 1 normally, or 9 when the entry is extended.
        index += 4;
        recordData[index] = (byte) 0x01;
        if (entry.isExtended()) {
            recordData[index] = (byte) 0x09;
        }
        RecordEncoder.writeInt(529, sink);
    }
}
