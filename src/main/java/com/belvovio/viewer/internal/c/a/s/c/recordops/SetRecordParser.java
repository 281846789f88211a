package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.HandleRecord;

public class SetRecordParser {
    /**
     * Parses the specified record.
     *
     * @param record The record.
     * @param stream The stream.
     * @return Whether the record was parsed.
     */
    public static boolean parse(DocumentObject[] record,
                                AsyncStream stream) {
        HandleRecord result = new HandleRecord(record[0]);

        BinaryReader reader = new BinaryReader(stream);

        // Reads one unsigned 32-bit id. The method always returns true.
        result.setId(reader.readUInt32());

        record[0] = result;

        return true;
    }
}
