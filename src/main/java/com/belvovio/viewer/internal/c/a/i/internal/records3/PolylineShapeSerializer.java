/*
 * Converts a polyline record that holds several groups of points. The stream holds bounds, a group
 * count, a total point count, one count per group, and then the points of every group through
 * ShortPointCodec. read rebuilds the groups from the per-group counts and discards the total.
 * write derives all three counts from the same groups array, in the same order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.Point;
import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.Box;
import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.Polyline;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.binarywriter.ShortPointCodec;
import com.belvovio.viewer.internal.c.a.i.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PolylineShapeSerializer extends RecordReaderBase {
    @Override
    public boolean read(Box[] properties, BinaryReader reader, ReadContext context) {
        Polyline polyline = new Polyline(properties[0]);
        polyline.setBounds(RectangleSerializer.readRectangle(reader));
        // groupCount sizes the counts array read below. With groupCount 3, the skipped total comes
        // first, followed by three group counts.
        int groupCount = reader.readInt();
        reader.readInt(); // numberOfPointsInAllGroups
        int[] counts = ArrayIoUtils.readIntArray(groupCount, reader);
        // Each entry in counts tells ShortPointCodec how many points to read for that group, in
        // group order.
        polyline.setPointGroups(ShortPointCodec.readPointGroups(counts, reader));
        properties[0] = polyline;
        return true;
    }

    @Override
    public void write(Box properties, BinaryWriter writer, WriteContext context) {
        Polyline polyline = TypeHelper.castTo(properties, Polyline.class);
        RectangleSerializer.writeRectangle(writer, polyline.getBounds());
        Point[][] pointGroups = polyline.getPointGroups();
        writer.writeInt(pointGroups.length);
        // The total is written only to fill the slot that read skips, and it must stay in place so
        // the per-group counts that follow stay aligned.
        writer.writeInt(ArrayIoUtils.countItems(pointGroups));
        ArrayIoUtils.writeItemCounts(writer, pointGroups);
        ShortPointCodec.writePointGroups(writer, pointGroups);
    }
}
