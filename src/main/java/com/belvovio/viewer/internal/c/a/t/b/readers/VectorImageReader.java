/*
 * Reads a fixed-layout vector image header with no optional parts: three floats, a visibility
 * flag, three integers, two floats and two points.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.ShapeRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

class VectorImageReader {
    public static ShapeRecord readVectorImage(RecordReader reader) {
        ShapeRecord result = new ShapeRecord();

        result.setX(reader.readSingle());
        result.setY(reader.readSingle());
        result.setZ(reader.readSingle());
        // Any positive integer means visible, while zero and negative values mean hidden; for
        // example, -1 reads as false.
        result.setVisible((reader.readInt32() > 0));

        result.setKind(reader.readInt32());
        result.setStyle(reader.readInt32());
        result.setMode(reader.readInt32());
        result.setScale(reader.readSingle());
        result.setOpacity(reader.readSingle());

        result.copyStartPointTo(PointReader.readPoint(reader).cloneValue());
        result.copyEndPointTo(PointReader.readPoint(reader).cloneValue());
        return result;
    }
}
