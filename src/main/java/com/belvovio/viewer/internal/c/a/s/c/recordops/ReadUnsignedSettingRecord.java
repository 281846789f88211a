/*
 * Reads one 32-bit value, masked to its unsigned range with 0xffffffffL, into an
 * UnsignedSettingRecord that wraps the incoming record and replaces it in slot 0 of the caller's
 * array.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.UnsignedSettingRecord;

public class ReadUnsignedSettingRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        UnsignedSettingRecord record = new UnsignedSettingRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setValue(reader.readUInt32() & 0xffffffffL);
        target[0] = record;
        return true;
    }
}
