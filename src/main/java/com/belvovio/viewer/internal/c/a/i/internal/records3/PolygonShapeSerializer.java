/*
 * Converts a polygon record that holds several groups of points. The stream holds bounds, a group
 * count, a total point count, one count per group, and then the points of every group through
 * IntPointCodec. read rebuilds the groups from the per-group counts and ignores the total. write
 * derives all three counts from the same groups array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.Point;
import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.Box;
import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.Polygon;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PolygonShapeSerializer extends RecordReaderBase {
    @Override
    public boolean read(Box[] properties, BinaryReader reader, ReadContext context) {
        Polygon polygon = new Polygon(properties[0]);
        polygon.setBounds(RectangleSerializer.readRectangle(reader));
        // groupCount sets how many per-group counts are read below. With groupCount 2, the skipped
        // total comes next, followed by two group counts.
        int groupCount = reader.readInt();
        reader.readInt(); // numberOfPointsInAllGroups
        polygon.setPointGroups(IntPointCodec.readPointGroups(ArrayIoUtils.readIntArray(groupCount, reader), reader));
        properties[0] = polygon;
        return true;
    }

    @Override
    public void write(Box properties, BinaryWriter writer, WriteContext context) {
        Polygon polygon = TypeHelper.castTo(properties, Polygon.class);
        RectangleSerializer.writeRectangle(writer, polygon.getBounds());
        Point[][] pointGroups = polygon.getPointGroups();
        writer.writeInt(pointGroups.length);
        // The total only fills the slot that read skips, but it must still be written so that the
        // per-group counts land where read expects them.
        writer.writeInt(ArrayIoUtils.countItems(polygon.getPointGroups()));
        ArrayIoUtils.writeItemCounts(writer, polygon.getPointGroups());
        IntPointCodec.writePointGroups(writer, pointGroups);
    }
}
