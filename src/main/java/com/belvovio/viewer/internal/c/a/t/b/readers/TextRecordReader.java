/*
 * Reads a count, then a length that sizes the integer array read next. The count itself sizes
 * nothing here.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.t.b.model.IntArrayRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

public class TextRecordReader {
    public static IntArrayRecord readTextRecord(RecordReader reader) {
        IntArrayRecord result = new IntArrayRecord();
        result.setCount(reader.readInt32());
        result.setLength(reader.readInt32());
        // A negative length is rejected before any array is read; a length of zero is allowed.
        if (result.getLength() < 0) {
            throw new FormatException2("Invalid array length.");
        }
        result.setValues(StreamHelpers.readIntArray(result.getLength(), reader));
        return result;
    }
}
