/*
 * Rebuilds record[0] as a CreatePenRecord from an unsigned 32-bit index followed by a LogPen read
 * by ExtTextReader. Both values come from the same sequential reader, so their order matters.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.emf.reader.ExtTextReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.CreatePenRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogPen;

public class FillRecordParser {
    /**
     * Parses the specified record.
     *
     * @param record The record.
     * @param stream The stream.
     * @return Whether the record was parsed.
     */
    public static boolean parse(DocumentObject[] record,
                                AsyncStream stream) {
        CreatePenRecord data = new CreatePenRecord(record[0]);

        BinaryReader reader = new BinaryReader(stream);

        // The index must be read before the pen; swapping the two calls would shift the pen's
        // fields by four bytes.
        data.setIndex(reader.readUInt32());

        data.setPen((LogPen) new ExtTextReader().read(reader));

        record[0] = data;

        return true;
    }
}
