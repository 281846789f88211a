/*
 * Rebuilds the record in record[0] as an IndexField whose bounds PointRecordReader reads from the
 * stream, and returns the new object through the same one-element array.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.IndexField;

public class ChordRecordParser {
    /**
     * Parses the specified record.
     *
     * @param record The record.
     * @param stream The stream.
     * @return Whether the record was parsed.
     */
    public static boolean parse(DocumentObject[] record,
                                AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);

        // The IndexField wraps the incoming record, and record[0] is replaced only after the read
        // succeeds. If the read throws, the caller still holds the original record.
        IndexField data = new IndexField(record[0]);

        data.setBounds((Rect2) new PointRecordReader().readRecord(reader));

        record[0] = data;

        return true;
    }
}
