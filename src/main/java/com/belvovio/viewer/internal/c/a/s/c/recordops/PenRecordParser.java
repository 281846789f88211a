/*
 * Rebuilds record[0] as a PointRecord holding one Point2 that DibStretchReader reads from the
 * stream. The method always returns true and hands back the new object through the one-element
 * array.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PointRecord;

public class PenRecordParser {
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

        PointRecord data = new PointRecord(record[0]);

        // The cast requires DibStretchReader.read to yield a Point2; any other type fails here
        // with ClassCastException, before record[0] is replaced.
        data.setPoint((Point2) new DibStretchReader().read(reader));

        record[0] = data;

        return true;
    }
}
