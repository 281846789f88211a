/*
 * Serializes a Matrix3x3 as nine 32-bit integers in row order: x, y, z for row 0, then the same
 * for rows 1 and 2.
 */
package com.belvovio.viewer.internal.binarywriter;

import com.belvovio.viewer.internal.imaging.formats.wmf.math.Matrix3x3;
import com.belvovio.viewer.internal.imaging.formats.wmf.math.Vector3Builder;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

/**
 * Geometry IO utils.
 */
public final class MatrixIoUtils {
    private MatrixIoUtils() {
    }

    /**
     * Builds each row through its own Vector3Builder before assigning it; the read order must
     * mirror writeMatrix so that a written matrix reads back with the same rows.
     */
    public static Matrix3x3 readMatrix(BinaryReader reader) {
        Vector3Builder m0 = new Vector3Builder();
        m0.setX(reader.readInt32());
        m0.setY(reader.readInt32());
        m0.setZ(reader.readInt32());

        Vector3Builder m1 = new Vector3Builder();
        m1.setX(reader.readInt32());
        m1.setY(reader.readInt32());
        m1.setZ(reader.readInt32());

        Vector3Builder m2 = new Vector3Builder();
        m2.setX(reader.readInt32());
        m2.setY(reader.readInt32());
        m2.setZ(reader.readInt32());

        Matrix3x3 matrix = new Matrix3x3();
        matrix.setRow0(m0.build());
        matrix.setRow1(m1.build());
        matrix.setRow2(m2.build());
        return matrix;
    }

    /**
     * Writes the 36 bytes in the exact order readMatrix consumes them; reordering either method
     * alone breaks the round trip.
     */
    public static void writeMatrix(BinaryWriter writer, Matrix3x3 matrix) {
        writer.writeInt32(matrix.getRow0().getX());
        writer.writeInt32(matrix.getRow0().getY());
        writer.writeInt32(matrix.getRow0().getZ());

        writer.writeInt32(matrix.getRow1().getX());
        writer.writeInt32(matrix.getRow1().getY());
        writer.writeInt32(matrix.getRow1().getZ());

        writer.writeInt32(matrix.getRow2().getX());
        writer.writeInt32(matrix.getRow2().getY());
        writer.writeInt32(matrix.getRow2().getZ());
    }
}
