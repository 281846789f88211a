/*
 * Reads a pen record: two ints, a value, a pair for bounds, a count and that many values, then pen
 * data and pen flags. The first int, x, serves as the flag word for both later parts.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.Block;
import com.belvovio.viewer.internal.c.a.e.a.structures.ExtendedRecord;

class PenReader {

    public static Block readPen(final BinaryReader binaryReader) {
        Block penRecord = new Block();
        penRecord.setX(binaryReader.readInt32());
        penRecord.setY(binaryReader.readInt32());
        penRecord.setZ(ValueReader.readValue(binaryReader));
        penRecord.readBounds(PairArrayReader.readPair(binaryReader).getValue());
        penRecord.setCount(binaryReader.readInt32());
        penRecord.setIndices(ValueReader.readValues(penRecord.getCount(), binaryReader));

        ExtendedRecord penData;
        // Bit 1 of x picks ChartRootContext over ExtendedRecordReader for the pen data.
        if ((penRecord.getX() & 1) == 1) {
            penData = ChartRootContext.read(binaryReader);
        } else {
            penData = ExtendedRecordReader.read(binaryReader);
        }

        penRecord.setBrush(penData);
        penRecord.setLink(new PenFlagsReader(penRecord.getX()).readPenFlags(binaryReader));
        return penRecord;
    }
}
