/*
 * Reads a header offset, a FileHeader decoded by DibBitBltReader, a data offset and a data length,
 * then the data bytes themselves when the length is non-zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.core.shared.graphics.common.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.HeaderDataRecord;
import com.belvovio.viewer.internal.wmf.reader2.DibBitBltReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.FileHeader;

public class ReadHeaderDataRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        HeaderDataRecord record = new HeaderDataRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setHeaderOffset(reader.readUInt32());
        record.setHeader((FileHeader) new DibBitBltReader().read(reader));
        record.setDataOffset(reader.readUInt32());
        record.setDataSize(reader.readUInt32());

        // A zero length leaves the data unset. A length above the record size is rejected before
        // any bytes are read, so with a record size of 100 a length of 120 throws
        // InvalidFormatException.
        if ((record.getDataSize() & 0xffffffffL) > 0L) {
            if ((record.getDataSize() & 0xffffffffL) > record.getRecordSize()) {
                throw new InvalidFormatException();
            }
            record.setData(reader.readBytes((int) record.getDataSize()));
        }

        target[0] = record;
        return true;
    }
}
