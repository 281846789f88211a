/*
 * Reads six consecutive floats from the stream and builds an affine matrix from them, taking 24
 * bytes in all.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.AffineMatrix;

public class AffineMatrixReader {

    public static AffineMatrix read(BinaryReader reader) {
        // Java evaluates constructor arguments left to right, so the stream order of the six
        // floats matches the argument order of AffineMatrix.
        AffineMatrix matrix =
                new AffineMatrix(reader.readSingle(), reader.readSingle(), reader.readSingle(), reader
                        .readSingle(), reader.readSingle(), reader.readSingle());
        return matrix;
    }
}
