/*
 * Reads a version int, a count, and then that many ints; a count of zero gives an empty array, and
 * a negative count throws on array creation.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.ba.IndexRecord;

public class IndexReader {

    public static IndexRecord read(StreamReader2 reader) {
        final IndexRecord result = new IndexRecord();
        result.setVersion(reader.readInt());
        result.setLength(reader.readInt());
        result.setIndices(PrimitiveReader.readIntArray(result.getLength(), reader));
        return result;
    }
}
