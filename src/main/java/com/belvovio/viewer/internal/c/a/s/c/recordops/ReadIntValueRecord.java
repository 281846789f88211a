/*
 * Reads one signed 32-bit integer into an IntValueRecord built from the incoming record, stores
 * that record back in slot 0 of the caller's array and returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.IntValueRecord;

public class ReadIntValueRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        IntValueRecord record = new IntValueRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setValue(reader.readInt32());
        target[0] = record;
        return true;
    }
}
