/*
 * Reads a single int through PrimitiveReader into the size record's value; BrushReader uses it for
 * mode 0.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.ba.SizeRecord;

class SimpleBrushReader {

    public static SizeRecord read(StreamReader2 reader) {
        final SizeRecord result = new SizeRecord();
        result.setValue(PrimitiveReader.readInt(reader));
        return result;
    }
}
