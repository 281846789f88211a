/*
 * Converts a point-list record between the stream and a PointListE. The layout is a bounds
 * rectangle, then an int point count, then that many points encoded by ShortPointCodec. read wraps
 * the Box in properties[0], and write emits the same layout, so both sides must keep the same
 * codec and order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.Box;
import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.PointListE;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.binarywriter.ShortPointCodec;
import com.belvovio.viewer.internal.c.a.i.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PointListShapeSerializerE extends RecordReaderBase {
    /**
     * Java evaluates reader.readInt() before readPoints runs, so the count is consumed ahead of
     * the points it sizes. The method always returns true.
     */
    @Override
    public boolean read(Box[] properties, BinaryReader reader, ReadContext context) {
        PointListE pointList = new PointListE(properties[0]);
        pointList.setBounds(RectangleSerializer.readRectangle(reader));
        pointList.setPoints(ShortPointCodec.readPoints(reader.readInt(), reader));
        properties[0] = pointList;
        return true;
    }

    @Override
    public void write(Box properties, BinaryWriter writer, WriteContext context) {
        PointListE pointList = TypeHelper.castTo(properties, PointListE.class);
        RectangleSerializer.writeRectangle(writer, pointList.getBounds());
        // The count comes from the array's own length, so it always matches what writePoints
        // emits; a null array throws NullPointerException here.
        writer.writeInt(pointList.getPoints().length);
        ShortPointCodec.writePoints(writer, pointList.getPoints());
    }
}
