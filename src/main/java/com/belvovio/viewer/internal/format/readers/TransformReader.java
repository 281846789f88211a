/*
 * Reads an int array record as an index, a size, then size ints from PrimitiveReader; the size
 * must be stored first because it drives the array read.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.IntArrayRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class TransformReader {
    public static IntArrayRecord readTransform(InputStreamReader2 stream) {
        IntArrayRecord result = new IntArrayRecord();

        result.setIndex(stream.readInt());
        result.setSize(stream.readInt());
        result.setData(PrimitiveReader.readIntArray(result.getSize(), stream));

        return result;
    }
}
