/*
 * Reads two Int32 values into a SizeRecord as count, then size.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.SizeRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class RectReader {
    public static SizeRecord readRect(BinaryReader binaryReader) {
        SizeRecord result = new SizeRecord();
        result.setCount(binaryReader.readInt32());
        result.setSize(binaryReader.readInt32());
        return result;
    }
}
