/*
 * Reads two Int32 values into a Layout2 as width, then height.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Layout2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class RangeReader {
    public static Layout2 readRange(BinaryReader binaryReader) {
        Layout2 result = new Layout2();
        result.setWidth(binaryReader.readInt32());
        result.setHeight(binaryReader.readInt32());
        return result;
    }
}
