/*
 * Converts a 3×3 integer matrix to and from a stream of nine 32-bit values, row by row, each row
 * in X, Y, Z order. readMatrix builds three PointRecord rows and places copies of them in a
 * PointTriple, and writeMatrix emits the same order, so a matrix written here reads back
 * unchanged. BrushRecordIo and PathRecordIo call these methods between the fixed integer fields of
 * their records.
 */
package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PointRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PointTriple;

public final class MatrixIo
{
    /**
     * Reads a 3×3 transform matrix (nine 32-bit integers).
     *
     * @param reader reader
     * @return decoded matrix
     */
    public static PointTriple readMatrix(InputStreamReader2 reader)
    {
        // Each row's three values are read in X, Y, Z order, which must match the order used in
        // writeMatrix.
        PointRecord m0 = new PointRecord();
        m0.setX(reader.readInt());
        m0.setY(reader.readInt());
        m0.setZ(reader.readInt());
        PointRecord m1 = new PointRecord();
        m1.setX(reader.readInt());
        m1.setY(reader.readInt());
        m1.setZ(reader.readInt());
        PointRecord m2 = new PointRecord();
        m2.setX(reader.readInt());
        m2.setY(reader.readInt());
        m2.setZ(reader.readInt());
        PointTriple ret = new PointTriple();
        ret.copyFirstTo(m0.copy());
        ret.copySecondTo(m1.copy());
        ret.copyThirdTo(m2.copy());
        return ret;
    }

    /**
     * Writes a 3×3 transform matrix (nine 32-bit integers).
     *
     * @param writer binary writer
     * @param matrix matrix to write
     */
    public static void writeMatrix(BinaryWriter writer, PointTriple matrix)
    {
        // Writes the rows in the same order readMatrix reads them, nine ints or 36 bytes in total.
        writer.writeInt(matrix.getFirst().getX());
        writer.writeInt(matrix.getFirst().getY());
        writer.writeInt(matrix.getFirst().getZ());
        writer.writeInt(matrix.getSecond().getX());
        writer.writeInt(matrix.getSecond().getY());
        writer.writeInt(matrix.getSecond().getZ());
        writer.writeInt(matrix.getThird().getX());
        writer.writeInt(matrix.getThird().getY());
        writer.writeInt(matrix.getThird().getZ());
    }
}
