/*
 * Reads an arc-style record body. It wraps the incoming record as an ArcRecord and reads, in this
 * order, a 32-bit type, a float angle and a 32-bit offset. It then reads an array with one of
 * three element readers, chosen by the record's flags, and hands the typed record back by
 * replacing the single array slot.
 */
package com.belvovio.viewer.internal.handlers2;

public class BlockRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        com.belvovio.viewer.internal.c.a.s.c.records3.ArcRecord arcRecord = new com.belvovio.viewer.internal.c.a.s.c.records3.ArcRecord(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        arcRecord.setType(reader.readInt32());
        arcRecord.setAngle(reader.readFloat());
        arcRecord.setOffset(reader.readInt32());

        // isSmooth is tested before isFilled, so a record with both flags set takes the
        // SizeArrayReaderAlt path, and a record with neither is read as points; every branch
        // passes getOffset as the first reader argument.
        if (arcRecord.isSmooth()) {
            arcRecord.setGradient(com.belvovio.viewer.internal.core.api.shared.system.arrays2.ArrayWrapper.wrap(com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeArrayReaderAlt.readSizeArray(arcRecord.getOffset(), reader)));
        } else if (arcRecord.isFilled()){
            arcRecord.setGradient(com.belvovio.viewer.internal.core.api.shared.system.arrays2.ArrayWrapper.wrap(com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeArrayReader.readSizeArray(arcRecord.getOffset(), reader)));
        } else {
            arcRecord.setGradient(com.belvovio.viewer.internal.core.api.shared.system.arrays2.ArrayWrapper.wrap(com.belvovio.viewer.internal.c.a.s.c.emfreaders.PointReader.readPointArray(arcRecord.getOffset(), reader)));
        }

        record[0] = arcRecord;
        return true;
    }
}
