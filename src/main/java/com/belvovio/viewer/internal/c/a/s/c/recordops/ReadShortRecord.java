/*
 * Reads a kind value, a length stored in the id field, and then that many bytes of data into an
 * ObjectDataRecord.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.core.shared.graphics.common.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ObjectDataRecord;

public class ReadShortRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        ObjectDataRecord record = new ObjectDataRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setKind((int) (reader.readUInt32() & 0xffffL));
        record.setId(reader.readUInt32());
        // There is no zero-length branch here; the length is checked only against the record size
        // before the bytes are read.
        if ((record.getId() & 0xffffffffL) > record.getRecordSize()) {
            throw new InvalidFormatException();
        }
        record.setData(reader.readBytes((int) record.getId()));
        target[0] = record;
        return true;
    }
}
