/*
 * Reads three consecutive 32-bit integers as x, y and z into a new Vector3Block, consuming 12
 * bytes in that order.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.Vector3Block;

public class MatrixReader {

    public static Vector3Block readMatrix(final BinaryReader binaryReader) {
        Vector3Block matrix = new Vector3Block();
        matrix.setX(binaryReader.readInt32());
        matrix.setY(binaryReader.readInt32());
        matrix.setZ(binaryReader.readInt32());
        return matrix;
    }
}
