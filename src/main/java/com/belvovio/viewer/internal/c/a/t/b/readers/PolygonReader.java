/*
 * Reads a count, then that many floats, then that many ints, into one record.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.IntData;
import com.belvovio.viewer.internal.core.media.graphics.lib.readers.PrimitiveArrays;

class PolygonReader {
    public static IntData readPolygon(RecordReader reader) {
        IntData jagged = new IntData();
        jagged.setCount(reader.readInt());
        // Both arrays share the count, so the float block is followed at once by an int block of
        // equal length.
        jagged.setValues(PrimitiveArrays.readFloatArray(jagged.getCount(), reader));
        jagged.setIntValues(StreamHelpers.readIntArray(jagged.getCount(), reader));
        return jagged;
    }
}
