/*
 * Reads an IntArray as one 32-bit size and then two arrays of that size, floats first and then
 * ints from PrimitiveReader. Reading them in the other order would misread both.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.IntArray;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.lib.imaging.graphics.transform.ValueTransform;

class StyleReader {

    public static IntArray readStyle(BinaryReader reader) {
        IntArray array = new IntArray();
        array.setSize(reader.readInt32());
        array.setValues(ValueTransform.readFloatArray(array.getSize(), reader));
        array.setIndices(PrimitiveReader.readIntArray(array.getSize(), reader));
        return array;
    }

}
