package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.TextSettingRecord;

public class TextRecordParser {
    /**
     * Parses the specified record.
     *
     * @param record The record.
     * @param stream The stream.
     * @return Whether the record was parsed.
     */
    public static boolean parse(DocumentObject[] record,
                                AsyncStream stream) {
        TextSettingRecord data = new TextSettingRecord(record[0]);

        BinaryReader reader = new BinaryReader(stream);

        // Reads a single unsigned 32-bit value as the setting. The method always returns true.
        data.setValue(reader.readUInt32());

        record[0] = data;

        return true;
    }
}
