package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.graphics.drawing.metafile.core.types.TypeHelper;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;

/**
 Reads an array with "x", "y", "width", and "height" values (16-bit integers) from the stream.
 */
public class FloatQuadArrayReader {
    /**
     Reads a single quad.
     *
     @return A quad with "x", "y", "width", and "height" values.
     */
    public static RectangleF2 readFloatQuad(BinaryReader binaryReader) {
        return new RectangleF2(
                binaryReader.readInt16(),
                binaryReader.readInt16(),
                binaryReader.readInt16(),
                binaryReader.readInt16());
    }

    /**
     Reads collection of float quads.
     *
     @param arrayLength Number of float quads to read.
     @param binaryReader Reader to read from.
     @return Quads with values ("x", "y", "width", "height").
     */
    public static Rectangle2[] readFloatQuads(int arrayLength, BinaryReader binaryReader) {
        Rectangle2[] result = (Rectangle2[]) SystemArray.unbox(SystemArray.createInstance(TypeHelper.toType(Rectangle2.class), arrayLength));
        for (int i = 0; i < result.length; i++) {
            // Copies each read value into the preallocated element.
            new Rectangle2(
                    binaryReader.readInt16(),
                    binaryReader.readInt16(),
                    binaryReader.readInt16(),
                    binaryReader.readInt16()).copyTo(result[i]);
        }

        return result;
    }
}
