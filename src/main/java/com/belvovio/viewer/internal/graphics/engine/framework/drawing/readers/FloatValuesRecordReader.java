/*
 * Reads one shared 32-bit count followed by two float arrays of that length.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.shaded.lib.drawing.core.readers.ArrayReader;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.FloatValuesRecord;

class FloatValuesRecordReader {

    public static FloatValuesRecord read(BinaryReader reader) {
        FloatValuesRecord prototype = new FloatValuesRecord();
        prototype.setCount(reader.readInt32());
        prototype.setValues(ArrayReader.readFloatArray(prototype.getCount(), reader));
        // The second array follows the first directly, so a count of n consumes 4 + 8n bytes.
        prototype.setValues3(ArrayReader.readFloatArray(prototype.getCount(), reader));

        return prototype;
    }
}
