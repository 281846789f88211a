/*
 * Reads one 32-bit count followed by two arrays of that length.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.shaded.lib.drawing.core.readers.ArrayReader;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.IntArrayRecord;

class IntArrayRecordReader {

    public static IntArrayRecord read(BinaryReader reader) {
        IntArrayRecord intArray = new IntArrayRecord();
        intArray.setCount(reader.readInt32());
        intArray.setFloatValues(ArrayReader.readFloatArray(intArray.getCount(), reader));
        // The float array comes first in the stream and the int array follows it, each holding
        // count entries.
        intArray.setValues(IntReader.readIntArray(intArray.getCount(), reader));

        return intArray;
    }
}
