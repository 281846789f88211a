/*
 * Reads a fixed-layout style record: a header followed by five integers. The length is read
 * through the shared stream helper rather than directly as a 32-bit integer.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.StyleRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

public class PointRecordReader {
    public static StyleRecord readPointRecord(RecordReader reader) {
        StyleRecord result = new StyleRecord();
        result.setRecordHeader(RecordHeaderReader.readRecordHeader(reader));
        result.setFlags(reader.readInt32());
        result.setWeight(reader.readInt32());
        result.setLength(StreamHelpers.readInt(reader));
        result.setStride(reader.readInt32());
        result.setReserved(reader.readInt32());
        return result;
    }
}
