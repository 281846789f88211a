/*
 * Reads one 32-bit value as the offset of a RecordOffset built from the incoming record, stores
 * the result back in value[0] and returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.RecordOffset;

/**
 * Reads a 32-bit record offset.
 */
public class Container2 {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        RecordOffset record = new RecordOffset(value[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setOffset(reader.readUInt32());
        value[0] = record;
        return true;
    }

}
