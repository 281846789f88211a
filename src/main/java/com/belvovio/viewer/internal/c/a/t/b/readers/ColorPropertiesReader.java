/*
 * Reads three consecutive 32-bit integers into a row, column and slice index record. Negative or
 * out-of-range values are passed through unchecked.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.IndexRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

public class ColorPropertiesReader {
    public static IndexRecord readColorProperties(RecordReader reader) {
        IndexRecord result = new IndexRecord();
        result.setRowIndex(reader.readInt32());
        result.setColumnIndex(reader.readInt32());
        result.setSliceIndex(reader.readInt32());
        return result;
    }
}
