/*
 * Reads three consecutive 32-bit integers into a record of minimum row, column and slice values,
 * without checking what those values are.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.MinIndexRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

public class ColorMatrixReader {
    public static MinIndexRecord readColorMatrix(RecordReader reader) {
        MinIndexRecord result = new MinIndexRecord();
        result.setMinRow(reader.readInt32());
        result.setMinColumn(reader.readInt32());
        result.setMinSlice(reader.readInt32());
        return result;
    }
}
