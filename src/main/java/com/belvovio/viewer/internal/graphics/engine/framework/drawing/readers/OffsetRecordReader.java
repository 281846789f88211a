/*
 * Reads two 32-bit integers into x and then y.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.OffsetRecord;

public class OffsetRecordReader {

    public static OffsetRecord read(BinaryReader reader) {
        OffsetRecord o = new OffsetRecord();
        o.setX(reader.readInt32());
        o.setY(reader.readInt32());

        return o;
    }
}
