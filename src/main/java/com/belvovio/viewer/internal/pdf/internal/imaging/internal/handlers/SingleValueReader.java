/*
 * Reads a single 32-bit integer as the id of a SingleRecord built from the incoming block, stores
 * that record back into dataArray[0] and returns true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.DataBlock2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.SingleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class SingleValueReader extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] dataArray, Stream2 stream) {
        SingleRecord singleRecord = new SingleRecord(dataArray[0]);
        // Nothing else is read, so the stream is left four bytes past where this filter started.
        singleRecord.setId(new BinaryReader(stream).readInt32());
        dataArray[0] = singleRecord;
        return true;
    }
}
