/*
 * Reads and writes a matrix as six single-precision values in the order M11, M12, M21, M22, M31,
 * M32.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

/**
 * Matrix codec: six single-precision values.
 */
public final class MatrixCodec {

    /**
     * Reads a matrix.
     */
    public static Matrix2 readMatrix(BinaryReader reader) {

        // Java evaluates the arguments left to right, so the six floats leave the stream in order
        // and reach the constructor by position. A round trip requires the constructor to take
        // them in the order writeMatrix writes the getters.
        return new Matrix2(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat(),
                reader.readFloat(), reader.readFloat());
    }

    /**
     * Writes a matrix.
     */
    public static void writeMatrix(Matrix2 matrix, BinaryWriter writer) {
        writer.writeSingle(matrix.getM11());
        writer.writeSingle(matrix.getM12());
        writer.writeSingle(matrix.getM21());
        writer.writeSingle(matrix.getM22());
        writer.writeSingle(matrix.getM31());
        writer.writeSingle(matrix.getM32());
    }

    private MatrixCodec() {

    }
}
