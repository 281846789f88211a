/*
 * Reads a Tag that holds a single size value, read through PrimitiveReader.readInt.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Tag;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class NameReader {
    public static Tag readName(BinaryReader binaryReader) {
        Tag result = new Tag();
        result.setSize(PrimitiveReader.readInt(binaryReader));
        return result;
    }
}
