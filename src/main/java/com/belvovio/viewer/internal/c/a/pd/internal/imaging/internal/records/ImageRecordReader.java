/*
 * Builds an ExtendedRecord from a fixed 16-byte header and skips the payload that follows, so the
 * reader ends past the record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ExtendedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;

public final class ImageRecordReader {
    private ImageRecordReader() {
    }

    public static ExtendedRecord readImageRecord(MetaRecord parentRecord, BinaryReader reader, int type, long typeId) {
        ExtendedRecord record = new ExtendedRecord(parentRecord);
        record.setType(type);
        record.setTypeId(typeId);
        record.setStyle(reader.readInt16());
        // This 16-bit word is read only to advance the stream; its value is dropped.
        reader.readInt16();
        record.setCount(reader.readInt32());
        record.setReserved(reader.readInt32());
        record.setLength(reader.readInt32());
        // The stream moves past getLength bytes with origin 1, so the payload is never loaded.
        reader.getBaseStream().seek(record.getLength(), 1);
        return record;
    }
}
