/*
 * Reads a count, a length, and then that many int32 indices. The names ogc and images refer to the
 * same record, and a negative length throws from the array reader.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.IntArrayRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ImageAttributesReader {
    public static IntArrayRecord readImageAttributes(final BinaryReader r) {
        final IntArrayRecord ogc;
        final IntArrayRecord images = ogc = new IntArrayRecord();
        ogc.setCount(r.readInt32());
        images.setLength(r.readInt32());
        images.setIndices(PrimitiveReader.readIntArray(images.getLength(), r));
        return images;
    }
}
