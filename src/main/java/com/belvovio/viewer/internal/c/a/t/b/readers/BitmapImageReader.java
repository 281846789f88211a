/*
 * Reads a fixed block of integers, floats and two points into a pen record. It then uses the first
 * integer read as the flag word that decides which optional shape parts follow.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.PenRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

class BitmapImageReader {
    public static PenRecord readBitmapImage(RecordReader reader) {
        PenRecord result = new PenRecord();

        result.setStartX(reader.readInt32());
        result.setStartY(reader.readInt32());
        result.setScaleX(reader.readSingle());
        result.setColumns(reader.readInt32());
        result.setRows(reader.readInt32());
        result.setFlags(reader.readInt32());
        result.setLineWidth(reader.readSingle());
        result.setDashLength(reader.readSingle());
        result.copyFillColorTo(PointReader.readPoint(reader).cloneValue());
        result.copyStrokeColorTo(PointReader.readPoint(reader).cloneValue());

        // The start-X value serves as the flag word. For example, 3 makes the next step read both
        // a brush and a path header, and 0 reads neither.
        BitmapFlagsReader bitmapFlagsReader = new BitmapFlagsReader(result.getStartX());
        result.setShape(bitmapFlagsReader.readFlaggedData(reader));
        return result;
    }

}
