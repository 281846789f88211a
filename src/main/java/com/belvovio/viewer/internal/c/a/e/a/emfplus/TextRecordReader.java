/*
 * Reads a 32-bit version and a count, then count values through ValueReader. The count read just
 * before sets how many values follow.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.IndexTable;

public class TextRecordReader {

    public static IndexTable readText(final BinaryReader binaryReader) {
        IndexTable textRecord = new IndexTable();
        textRecord.setVersion(binaryReader.readInt32());
        textRecord.setCount(binaryReader.readInt32());
        textRecord.setIndices(ValueReader.readValues(textRecord.getCount(), binaryReader));
        return textRecord;
    }
}
