/*
 * Replaces records[0] with a SimpleRecord built from it and reads nothing from the stream, leaving
 * its position unchanged. The method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.SimpleRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class StockObjectRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {
        SimpleRecord simpleRecord = new SimpleRecord(records[0]);
        records[0] = simpleRecord;
        return true;
    }
}
