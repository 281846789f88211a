/*
 * Record handler for a shape record that reads three 32-bit fields and a quad rectangle in a fixed
 * order, then an array of getLevel elements whose format depends on two record bits.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.PointReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.QuadReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeArrayReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeArrayReaderAlt;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.ShapeRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class StreamFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        ShapeRecord strRec = new ShapeRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);

        // The reads run in stream order (index14, count7, quad attributes, level), so reordering
        // these lines shifts every later field.
        strRec.setIndex14(reader.readInt32());
        strRec.setCount7(reader.readInt32());
        strRec.setAttributes(QuadReader.readQuad(reader).getValue());
        strRec.setLevel(reader.readInt32());
        // hasBit11 takes priority over hasBit14, and with neither set the elements are read as
        // points, e.g. level 3 reads three points.
        if (strRec.hasBit11()) {
            strRec.setStyle(SystemArray.wrap(SizeArrayReaderAlt.readSizeArray(strRec.getLevel(), reader)));
        } else if (strRec.hasBit14()) {
            strRec.setStyle(SystemArray.wrap(SizeArrayReader.readSizeArray(strRec.getLevel(), reader)));
        } else {
            strRec.setStyle(SystemArray.wrap(PointReader.readPointArray(strRec.getLevel(), reader)));
        }

        record[0] = strRec;
        return true;
    }
}
