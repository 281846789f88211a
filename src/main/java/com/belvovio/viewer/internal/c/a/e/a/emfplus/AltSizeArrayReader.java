package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.graphics.drawing.metafile.core.types.TypeHelper;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;

/**
 Reads an array of alternate sizes (two 16-bit integers) from the binary reader.
 */
public class AltSizeArrayReader {
    /**
     Reads a number of sizes.
     *
     @param sizeCount Number of sizes to read.
     @param reader Binary reader.
     @return Sizes.
     */
    public static Point2[] readAltSizes(int sizeCount, BinaryReader reader) {
        Point2[] result = (Point2[]) SystemArray.unbox(SystemArray.createInstance(TypeHelper.toType(Point2.class), sizeCount));
        for (int i = 0; i < result.length; i++) {
            // Copies each read value into the preallocated element.
            new Point2(reader.readInt16(), reader.readInt16()).copyTo(result[i]);
        }

        return result;
    }
}
