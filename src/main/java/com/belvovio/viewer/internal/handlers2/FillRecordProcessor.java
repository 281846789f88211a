/*
 * Reads a gradient record body: a float scale, then a 32-bit length that is passed to whichever
 * array reader the record's flags select. The wrapped array becomes the record's color, and the
 * typed record goes back to the caller in slot 0.
 */
package com.belvovio.viewer.internal.handlers2;

public class FillRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        com.belvovio.viewer.internal.c.a.s.c.records3.GradientRecord gradientRecord = new com.belvovio.viewer.internal.c.a.s.c.records3.GradientRecord(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        gradientRecord.setScale(reader.readFloat());
        gradientRecord.setLength(reader.readInt32());

        // isClipped is tested first, so a record with both flags set uses SizeArrayReaderAlt, and
        // a record with neither flag is read as points; getLength is the first argument in every
        // branch.
        if (gradientRecord.isClipped()) {
            gradientRecord.setColor(com.belvovio.viewer.internal.core.api.shared.system.arrays2.ArrayWrapper.wrap(com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeArrayReaderAlt.readSizeArray(gradientRecord.getLength(), reader)));
        } else if (gradientRecord.isFilled()){
            gradientRecord.setColor(com.belvovio.viewer.internal.core.api.shared.system.arrays2.ArrayWrapper.wrap(com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeArrayReader.readSizeArray(gradientRecord.getLength(), reader)));
        } else {
            gradientRecord.setColor(com.belvovio.viewer.internal.core.api.shared.system.arrays2.ArrayWrapper.wrap(com.belvovio.viewer.internal.c.a.s.c.emfreaders.PointReader.readPointArray(gradientRecord.getLength(), reader)));
        }

        record[0] = gradientRecord;
        return true;
    }
}
