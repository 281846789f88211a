/*
 * Reads a record header and a count int, then a single shape record, which becomes the only entry
 * of the table whatever the count holds.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.ObjectTable;
import com.belvovio.viewer.internal.c.a.t.b.model.Record;

public class PictureReader {

    /**
     * Reads picture with structured data.
     *
     * @param reader RecordReader
     */
    public static ObjectTable readPicture(RecordReader reader) {
        ObjectTable object = new ObjectTable();
        object.setHeader(RecordHeaderReader.readRecordHeader(reader)); // Header
        object.setCount(reader.readInt());
        object.setEntries(new Record[]{ShapeReader.readRecord(reader)});
        return object;
    }
}
