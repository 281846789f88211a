/*
 * Reads an IntTriple: the offset as a plain Int32, then the size and count through
 * PrimitiveReader.readInt, in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.IntTriple;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class ExtentReader {
    public static IntTriple readExtent(BinaryReader binaryReader) {
        IntTriple result = new IntTriple();
        result.setOffset(binaryReader.readInt32());
        result.setSize(PrimitiveReader.readInt(binaryReader));
        result.setCount(PrimitiveReader.readInt(binaryReader));
        return result;
    }
}
