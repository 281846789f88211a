/*
 * Builds a LineRecord2 from the record in slot 0 and reads its index and count as 32-bit integers.
 * It then reads getElementCount() items, as sizes or as points depending on hasBit14, and stores
 * them, wrapped, as the style before putting the record back in slot 0.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.PointReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeArrayReader;
import com.belvovio.viewer.internal.c.a.s.c.records3.LineRecord2;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ColorSelectFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        LineRecord2 ln = new LineRecord2(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        ln.setIndex(reader.readInt32());
        ln.setCount(reader.readInt32());
        // The flag only picks the element reader; both branches read getElementCount() items, and
        // the count is queried only after it has been set.
        if (ln.hasBit14()) {
            ln.setStyle(SystemArray.wrap(SizeArrayReader.readSizeArray(ln.getElementCount(), reader)));
        } else {
            ln.setStyle(SystemArray.wrap(PointReader.readPointArray(ln.getElementCount(), reader)));
        }
        record[0] = ln;
        return true;
    }
}
