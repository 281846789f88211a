/*
 * Reads a counted array of floats into a value record, with the count read first as a 32-bit
 * integer.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.core.media.graphics.lib.readers.PrimitiveArrays;
import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.t.b.model.ValueRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

class PaletteReader {
    public static ValueRecord readPalette(RecordReader reader) {
        ValueRecord result = new ValueRecord();
        result.setValueCount(reader.readInt32());
        // A negative count is rejected before it can size the float array; a count of zero is
        // allowed.
        if (result.getValueCount() < 0) {
            throw new FormatException2("Invalid value count.");
        }
        result.setValues(PrimitiveArrays.readFloatArray(result.getValueCount(), reader));
        return result;
    }
}
