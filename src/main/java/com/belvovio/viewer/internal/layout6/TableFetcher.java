package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;

/**
 * Builds the series map from the table record.
 */
final class TableFetcher extends ChartSeriesFactory {

    public TableFetcher(Context context) {
        super(context);
    }

    /**
     * @param records Records.
     * @return Returns series map.
     */
    @Override
    protected Dictionary3<Integer, ByteSlice2> buildSeriesMap(PointList<ByteSlice2> records) {
        // The table record is taken with removeValue under the same key PageFlagsParser returns as
        // its cell key. Its copy feeds the reader.
        ByteSlice2 data = records.removeValue(0x20400006).copy();
        return new ObjectTableReader(data.copy()).getEntries();
    }
}
