/*
 * Reads and writes a 2D transform as six floats in the order M11, M12, M21, M22, M31, M32. read
 * passes them to the Matrix2 constructor in that order, so the constructor's parameter order must
 * match what write emits.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class MatrixCodec {

    private MatrixCodec() {
    }

    public static Matrix2 read(BinaryReader binaryReader) {
        return new Matrix2(
                binaryReader.readFloat(),
                binaryReader.readFloat(),
                binaryReader.readFloat(),
                binaryReader.readFloat(),
                binaryReader.readFloat(),
                binaryReader.readFloat()
        );
    }

    public static void write(Matrix2 matrix2, BinaryWriter binaryWriter) {
        binaryWriter.writeFloat(matrix2.getM11());
        binaryWriter.writeFloat(matrix2.getM12());
        binaryWriter.writeFloat(matrix2.getM21());
        binaryWriter.writeFloat(matrix2.getM22());
        binaryWriter.writeFloat(matrix2.getM31());
        binaryWriter.writeFloat(matrix2.getM32());
    }


}
