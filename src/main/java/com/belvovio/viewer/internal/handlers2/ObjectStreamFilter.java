/*
 * Record handler that reads a 32-bit type word, then an array of getType21 elements whose format
 * is chosen by two record flags, storing the wrapped array as the gradient.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.PointReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeArrayReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeArrayReaderAlt;
import com.belvovio.viewer.internal.c.a.s.c.records3.GradientFillRecord;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ObjectStreamFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        GradientFillRecord objectRecord = new GradientFillRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        objectRecord.setType(reader.readInt32());
        // isSmooth is tested first, so when both flags are set the SizeArrayReaderAlt format wins,
        // and with neither set the elements are read as points.
        if (objectRecord.isSmooth()) {
            objectRecord
                    .setGradient(SystemArray.wrap(SizeArrayReaderAlt.readSizeArray(objectRecord.getType21(), reader)));
        } else if (objectRecord.isFilled()) {
            objectRecord
                    .setGradient(SystemArray.wrap(SizeArrayReader.readSizeArray(objectRecord.getType21(), reader)));
        } else {
            objectRecord.setGradient(SystemArray.wrap(PointReader.readPointArray(objectRecord.getType21(), reader)));
        }

        record[0] = objectRecord;
        return true;
    }
}
