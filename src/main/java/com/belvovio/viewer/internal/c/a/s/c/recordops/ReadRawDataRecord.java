/*
 * Reads a 32-bit length followed by that many raw bytes into a RawDataRecord, which then replaces
 * the incoming record in the caller's array.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.core.shared.graphics.common.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.RawDataRecord;

public class ReadRawDataRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        RawDataRecord native_user_def = new RawDataRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        long v = reader.readUInt32();
        native_user_def.setDataLength(v);
        // Zero means no payload is read. A length larger than the record size throws
        // InvalidFormatException, so a 16-byte record cannot claim 40 bytes.
        if ((v & 0xffffffffL) > 0L) {
            if ((v & 0xffffffffL) > native_user_def.getRecordSize()) {
                throw new InvalidFormatException();
            }
            native_user_def.setData(reader.readBytes((int) v));
        }

        target[0] = native_user_def;
        return true;
    }
}
