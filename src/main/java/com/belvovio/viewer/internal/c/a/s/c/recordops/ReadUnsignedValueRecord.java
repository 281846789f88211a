/*
 * Reads the same single unsigned 32-bit value as ReadUnsignedSettingRecord, but the value lands in
 * an UnsignedValueRecord, which replaces the incoming record in the caller's array.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.UnsignedValueRecord;

public class ReadUnsignedValueRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        UnsignedValueRecord record = new UnsignedValueRecord(target[0]);
        record.setValue(reader.readUInt32() & 0xffffffffL);
        target[0] = record;
        return true;
    }
}
