/*
 * Reads two 32-bit integers into start and then end.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.Range;

class RangeReader {

    public static Range read(BinaryReader reader) {
        Range range = new Range();
        range.setStart(reader.readInt32());
        range.setEnd(reader.readInt32());

        return range;
    }
}
