/*
 * Wraps the incoming record as an ArrowRecord, reads two floats for spacing and size, then reads
 * its bounds into a fresh RectangleF2. hasBit14 chooses RectReaders over QuadReader, and either
 * result is copied into the local rectangle. A copy of that rectangle becomes the record's
 * attributes before the record is returned in slot 0.
 */
package com.belvovio.viewer.internal.handlers2;

public class ShapeRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        com.belvovio.viewer.internal.c.a.s.c.records3.ArrowRecord arrowRecord = new com.belvovio.viewer.internal.c.a.s.c.records3.ArrowRecord(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        arrowRecord.setSpacing(reader.readFloat());
        arrowRecord.setSize(reader.readFloat());

        com.belvovio.viewer.internal.drawing9.RectangleF2 rect = new com.belvovio.viewer.internal.drawing9.RectangleF2();

        if (arrowRecord.hasBit14()) {
            com.belvovio.viewer.internal.c.a.s.c.emfreaders.RectReaders.readRect(reader).copyTo(rect);
        } else {
            com.belvovio.viewer.internal.c.a.s.c.emfreaders.QuadReader.readQuad(reader).copyTo(rect);
        }

        arrowRecord.setAttributes(rect.copy());
        record[0] = arrowRecord;

        return true;
    }
}
