/*
 * Reads a start index and an end index, two ints or 8 bytes, into a range record.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.RangeRecord;

class PenRecordReader {
    public static RangeRecord readPenRecord(RecordReader reader) {
        RangeRecord record = new RangeRecord();
        record.setStartIndex(reader.readInt());
        record.setEndIndex(reader.readInt());
        return record;
    }
}
