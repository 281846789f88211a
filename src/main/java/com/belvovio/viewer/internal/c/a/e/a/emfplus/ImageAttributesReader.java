/*
 * Reads a length-prefixed float array: a 32-bit count, then that many floats through ArrayReader.
 * With a count of 3, three floats follow the count.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.shaded.lib.drawing.core.readers.ArrayReader;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.FloatBuffer;

class ImageAttributesReader {

    public static FloatBuffer readImageAttributes(final BinaryReader binaryReader) {
        FloatBuffer imageAttributes = new FloatBuffer();
        imageAttributes.setLength(binaryReader.readInt32());
        imageAttributes.setData(ArrayReader.readFloatArray(imageAttributes.getLength(), binaryReader));
        return imageAttributes;
    }
}
