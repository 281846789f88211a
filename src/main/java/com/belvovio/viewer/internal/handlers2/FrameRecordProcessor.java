/*
 * Wraps the incoming record as a PointRecord and reads a 32-bit integer, then two floats, spacing
 * then size, in that order. The hasBit14 flag then picks RectReaders or QuadReader for the
 * attributes, and a copy of the shape that was read is stored before the record is returned in
 * slot 0.
 */
package com.belvovio.viewer.internal.handlers2;

public class FrameRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        com.belvovio.viewer.internal.c.a.s.c.records3.PointRecord pointRecord = new com.belvovio.viewer.internal.c.a.s.c.records3.PointRecord(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        pointRecord.setIndex15(reader.readInt32());
        pointRecord.setSpacing(reader.readFloat());
        pointRecord.setSize(reader.readFloat());

        if (pointRecord.hasBit14()) {
            pointRecord.setAttributes(com.belvovio.viewer.internal.c.a.s.c.emfreaders.RectReaders.readRect(reader).copy());
        } else {
            pointRecord.setAttributes(com.belvovio.viewer.internal.c.a.s.c.emfreaders.QuadReader.readQuad(reader).copy());
        }

        record[0] = pointRecord;
        return true;
    }
}
