/*
 * Builds a PatternRecord from slot 0, reads its type as one 32-bit integer, then reads
 * getElementCount() shapes into the gradient array, as rectangles when isVisible holds and as
 * quads otherwise, and returns the record through slot 0.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.QuadReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.RectReaders;
import com.belvovio.viewer.internal.c.a.s.c.records3.PatternRecord;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class LinkSelectFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        PatternRecord pt = new PatternRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        pt.setType(reader.readInt32());
        // The type is set before this test and before getElementCount is queried; both branches
        // read the same number of elements, but the layout of each element is decided by the
        // reader chosen here.
        if (pt.isVisible()) {
            pt.setGradient(SystemArray.wrap(RectReaders.readRectArray(pt.getElementCount(), reader)));
        } else {
            pt.setGradient(SystemArray.wrap(QuadReader.readQuadArray(pt.getElementCount(), reader)));
        }
        record[0] = pt;
        return true;
    }
}
