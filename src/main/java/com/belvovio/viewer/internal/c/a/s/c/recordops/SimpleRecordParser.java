package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.metafile.records8.DefaultRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class SimpleRecordParser {
    /**
     * Parses the specified record.
     *
     * @param record The record.
     * @param stream The stream.
     * @return Whether the record was parsed.
     */
    public static boolean parse(DocumentObject[] record,
                                AsyncStream stream) {
        // Reads nothing from the stream. It only wraps record[0] in a DefaultRecord and always
        // returns true.
        record[0] = new DefaultRecord(record[0]);

        return true;
    }
}
