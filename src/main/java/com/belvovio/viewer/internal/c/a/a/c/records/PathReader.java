/*
 * Reads one count that sizes two arrays, that many floats first and then that many ints; a count
 * of 4 reads four floats followed by four ints.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.binary.BinaryArrays;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.ba.IntArrayRecord;

class PathReader {

    public static IntArrayRecord read(StreamReader2 reader) {
        final IntArrayRecord result = new IntArrayRecord();
        result.setLength(reader.readInt());
        result.setFloats(BinaryArrays.readFloats(result.getLength(), reader));
        result.setValues(PrimitiveReader.readIntArray(result.getLength(), reader));
        return result;
    }
}
