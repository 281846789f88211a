/*
 * Reads a shape record field by field in a fixed stream order, mixing ints and floats. It then
 * reads two float points and converts them to integer points for the origin and the extent.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.model.ShapeRecord;

class ShapeRecordReader {

    public static ShapeRecord read(StreamReader2 reader) {
        ShapeRecord result = new ShapeRecord();
        result.setLeft(reader.readInt());
        result.setTop(reader.readInt());
        result.setWidth(reader.readFloat());
        result.setHeight(reader.readInt());
        result.setDepth(reader.readInt());
        result.setRotation(reader.readInt());
        result.setScaleX(reader.readFloat());
        result.setScaleY(reader.readFloat());
        result.setOrigin(PointReader.readPointF(reader).toPoint2());
        result.setExtent(PointReader.readPointF(reader).toPoint2());
        // This runs last because the property flags the record reports after the reads above
        // decide which optional parts PropertyFlagsReader consumes.
        result.setProperties(new PropertyFlagsReader(result.getPropertyFlags()).read(reader));
        return result;
    }
}
