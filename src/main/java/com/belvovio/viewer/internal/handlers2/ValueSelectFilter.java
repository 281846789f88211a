/*
 * Builds a CurveRecord2 from slot 0, reads its index and count as 32-bit integers, then reads
 * getElementCount() shapes into the style array before returning the record through slot 0.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.QuadReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.RectReaders;
import com.belvovio.viewer.internal.c.a.s.c.records3.CurveRecord2;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ValueSelectFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        CurveRecord2 curve = new CurveRecord2(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        curve.setIndex(reader.readInt32());
        curve.setCount(reader.readInt32());
        // With bit 14 set, the elements are read as rectangles, and otherwise as quads;
        // getElementCount is queried only after the index and count have been set.
        if (curve.hasBit14()) {
            curve.setStyle(SystemArray.wrap(RectReaders.readRectArray(curve.getElementCount(), reader)));
        } else {
            curve.setStyle(SystemArray.wrap(QuadReader.readQuadArray(curve.getElementCount(), reader)));
        }
        record[0] = curve;
        return true;
    }
}
