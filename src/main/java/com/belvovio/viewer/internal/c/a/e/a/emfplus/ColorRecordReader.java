/*
 * Reads a color record as one 32-bit kind followed by two floats for x and y.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.GeometryBlock;

class ColorRecordReader {

    public static GeometryBlock readColorRecord(final BinaryReader binaryReader) {
        GeometryBlock colorRecord = new GeometryBlock();
        colorRecord.setKind(binaryReader.readInt32());
        colorRecord.setX(binaryReader.readSingle());
        colorRecord.setY(binaryReader.readSingle());
        return colorRecord;
    }
}
