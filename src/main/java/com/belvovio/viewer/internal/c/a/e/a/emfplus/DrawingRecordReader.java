/*
 * Reads a drawing record's type, color and float opacity. It then hands the type value to
 * DrawingFlagsReader as the flag word that decides which texture fields follow.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.BrushRecord;

class DrawingRecordReader {

    public static BrushRecord readDrawingRecord(final BinaryReader binaryReader) {
        BrushRecord drawingRecord = new BrushRecord();
        drawingRecord.setType(binaryReader.readInt32());
        drawingRecord.setColor(binaryReader.readInt32());
        drawingRecord.setOpacity(binaryReader.readSingle());
        drawingRecord.setTexture(new DrawingFlagsReader(drawingRecord.getType()).readDrawingFlags(binaryReader));
        return drawingRecord;
    }


}
