/*
 * Builds a FillRecord2 from slot 0, reads one 32-bit index, and then reads getElementCount()
 * elements as the style array with one of three readers before storing the record back in slot 0.
 * Only the index is read before getElementCount is queried.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.PointReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeArrayReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeArrayReaderAlt;
import com.belvovio.viewer.internal.c.a.s.c.records3.FillRecord2;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class FillSelectFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        FillRecord2 fp = new FillRecord2(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        fp.setIndex(reader.readInt32());
        // Bit 11 is tested first, so when both flags are set the alternate size reader wins; with
        // neither set, the elements are read as points.
        if (fp.hasBit11()) {
            fp.setStyle(SystemArray.wrap(SizeArrayReaderAlt.readSizeArray(fp.getElementCount(), reader)));
        } else if (fp.hasBit14()) {
            fp.setStyle(SystemArray.wrap(SizeArrayReader.readSizeArray(fp.getElementCount(), reader)));
        } else {
            fp.setStyle(SystemArray.wrap(PointReader.readPointArray(fp.getElementCount(), reader)));
        }
        record[0] = fp;
        return true;
    }
}
