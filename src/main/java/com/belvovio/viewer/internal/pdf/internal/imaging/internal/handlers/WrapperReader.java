/*
 * Reads nothing from the stream. It only builds a WrapperRecord from the block in dataArray[0],
 * puts it back into that slot and returns true, so the stream position is unchanged.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.DataBlock2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.WrapperRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class WrapperReader extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] dataArray, Stream2 stream) {
        dataArray[0] = new WrapperRecord(dataArray[0]);
        return true;
    }
}
