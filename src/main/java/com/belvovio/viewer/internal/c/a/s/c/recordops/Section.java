/*
 * Reads one 32-bit value, masked to its unsigned range, as the ICM mode of a SetIcmModeRecord
 * built from the incoming record, then places that record in value[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.SetIcmModeRecord;

/**
 * Reads the ICM mode.
 */
public class Section {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        SetIcmModeRecord record = new SetIcmModeRecord(value[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setIcmMode(reader.readUInt32() & 0xffffffffL);
        value[0] = record;
        return true;
    }
}
