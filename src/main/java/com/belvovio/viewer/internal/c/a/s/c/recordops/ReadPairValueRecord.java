/*
 * Reads two consecutive 32-bit unsigned values, first then second, into a PairValueRecord that
 * wraps the incoming record and replaces it in slot 0 of the caller's array.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.PairValueRecord;

public class ReadPairValueRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        PairValueRecord record = new PairValueRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setFirst(reader.readUInt32());
        record.setSecond(reader.readUInt32());

        target[0] = record;
        return true;
    }
}
