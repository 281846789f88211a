package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.GradientBrush;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

/**
 * Reads a gradient brush record in a fixed order: three floats, a blend flag, two unsigned
 * offsets, a blend count, an origin pair, then a start point and an end point through PointParser.
 */
public class ExtendedHeaderReader extends RecordReader {

    public SizedRecord parse(BinaryReader reader) {
        GradientBrush obj = new GradientBrush();
        obj.setWidth(reader.readFloat());
        obj.setHeight(reader.readFloat());
        obj.setAngle(reader.readFloat());
        // Only a positive value enables blending, so 0 and any negative value both give false.
        obj.setBlendEnabled(reader.readInt32() > 0);
        obj.setStartOffset(reader.readUInt32() & 0xFFFFFFFFL);
        obj.setEndOffset(reader.readUInt32() & 0xFFFFFFFFL);
        // The unsigned count is narrowed to int, so values above 2147483647 wrap to negative.
        obj.setBlendCount((int)reader.readUInt32());
        obj.setOriginX(reader.readFloat());
        obj.setOriginY(reader.readFloat());
        obj.setStartPoint((PointFData)(new PointParser()).parse(reader));
        obj.setEndPoint((PointFData)(new PointParser()).parse(reader));
        return obj;
    }


}
