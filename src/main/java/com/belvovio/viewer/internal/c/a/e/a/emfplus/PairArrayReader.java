package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.graphics.drawing.metafile.core.types.TypeHelper;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PointF2;

/**
 Reads an array with "x" and "y" values (floats) from the stream.
 */
public class PairArrayReader {
    /**
     Reads a single item.
     *
     @return Pair with values ("x", "y").
     */
    public static PointF2 readPair(BinaryReader binaryReader) {
        return new PointF2(binaryReader.readSingle(), binaryReader.readSingle());
    }

    /**
     Reads collection of items.
     *
     @param arrayLength Number of items to read.
     @param binaryReader Reader to read from.
     @return Pairs with values ("x", "y").
     */
    public static PointF2[] readPairs(int arrayLength, BinaryReader binaryReader) {
        PointF2[] result = (PointF2[]) SystemArray.unbox(SystemArray.createInstance(TypeHelper.toType(PointF2.class), arrayLength));
        for (int i = 0; i < result.length; i++) {
            // Copies each read value into the preallocated element.
            new PointF2(binaryReader.readSingle(), binaryReader.readSingle()).copyTo(result[i]);
        }

        return result;
    }
}
