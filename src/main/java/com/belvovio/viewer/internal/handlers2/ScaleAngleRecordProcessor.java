/*
 * Wraps the incoming record as a TransformRecord and reads two floats, scale first and then angle.
 * Because nothing else tells the two values apart, swapping these reads would exchange them. The
 * typed record replaces slot 0.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.records3.TransformRecord;

public class ScaleAngleRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        TransformRecord transformRecord = new TransformRecord(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        transformRecord.setScale(reader.readFloat());
        transformRecord.setAngle(reader.readFloat());

        record[0] = transformRecord;
        return true;
    }
}
