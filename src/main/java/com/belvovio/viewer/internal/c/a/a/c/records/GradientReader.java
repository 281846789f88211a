/*
 * Reads a count, then that many x floats, then that many y floats; a count of 3 reads all three x
 * values before any y value.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.binary.BinaryArrays;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.model.FloatRecord;

class GradientReader {

    public static FloatRecord read(StreamReader2 reader) {
        final FloatRecord result = new FloatRecord();
        result.setLength(reader.readInt());
        result.setXs(BinaryArrays.readFloats(result.getLength(), reader));
        result.setYs(BinaryArrays.readFloats(result.getLength(), reader));
        return result;
    }
}
