package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.graphics.drawing.metafile.core.types.TypeHelper;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;

/**
 Reads an array with "x", "y", "width", and "height" values (floats) from the stream.
 */
public class QuadArrayReader {
    /**
     Reads a single quad.
     *
     @return A quad with "x", "y", "width", and "height" values.
     */
    public static RectangleF2 readQuad(BinaryReader binaryReader) {
        RectangleF2 quad = new RectangleF2();
        quad.setX(binaryReader.readSingle());
        quad.setY(binaryReader.readSingle());
        quad.setWidth(binaryReader.readSingle());
        quad.setHeight(binaryReader.readSingle());
        return quad;
    }

    /**
     Reads collection of quads.
     *
     @param arrayLength Number of quads to read.
     @param binaryReader Reader to read from.
     @return Quads with values ("x", "y", "width", "height").
     */
    public static RectangleF2[] readQuads(int arrayLength, BinaryReader binaryReader) {
        RectangleF2[] result = (RectangleF2[]) SystemArray.unbox(SystemArray.createInstance(TypeHelper.toType(RectangleF2.class), arrayLength));
        for (int i = 0; i < result.length; i++) {
            // Copies each read value into the preallocated element.
            new RectangleF2(
                    binaryReader.readSingle(),
                    binaryReader.readSingle(),
                    binaryReader.readSingle(),
                    binaryReader.readSingle()).copyTo(result[i]);
        }

        return result;
    }
}
