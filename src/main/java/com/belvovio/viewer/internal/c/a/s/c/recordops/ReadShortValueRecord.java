/*
 * Reads a 32-bit value and keeps only its low 16 bits, so 0x00012345 is stored as 0x2345. The
 * result goes into a ShortValueRecord that replaces the incoming record.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.ShortValueRecord;

public class ReadShortValueRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        ShortValueRecord record = new ShortValueRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setValue((int) (reader.readUInt32() & 0xffffL));
        target[0] = record;
        return true;
    }
}
