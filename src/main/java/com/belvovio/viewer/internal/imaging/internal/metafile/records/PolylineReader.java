/*
 * Reads a polyline record into the PolylineData found in the object context: a point count, 2
 * skipped bytes, all coordinates as pairs of lengths, then one type byte per point.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PolylineData;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

public class PolylineReader extends RecordHandler {
    @Override protected void process(MetafileReader reader, ParseContext context, ObjectContext objectContext, int size) {
        PolylineData polyline = (PolylineData) TypeHelper.find(objectContext, PolylineData.class);
        if (polyline == null) {
            return;
        }
        Short pointCount = Short.valueOf(reader.readShort());
        // two coordinates plus one type byte per point
        short pointSize = (short) (2 * (context.getColorDepth() == 16 ? 2 : 4) + 1);
        // A count larger than the stream can hold is lowered to remaining / point size. For
        // example, 90 bytes left at color depth 32 (9 bytes per point) allow at most 10 points.
        if (pointCount.shortValue() > reader.getRemaining() / pointSize) {
            pointCount = Short.valueOf((short) ((int) (reader.getRemaining() / pointSize)));
        }
        // The clamp is computed before these 2 bytes are skipped, so the remaining bytes it
        // divides include them.
        reader.getStream().seek(2L, 1);
        int count = pointCount.shortValue();
        DoublePoint[] points = new DoublePoint[count];
        byte[] pointTypes = new byte[count];
        for (int index = 0; index < count; index++) {
            points[index] = new DoublePoint((double) reader.readLength(context.getColorDepth()), (double) reader.readLength(context.getColorDepth()));
        }
        for (int index2 = 0; index2 < count; index2++) {
            pointTypes[index2] = reader.readByte();
        }
        polyline.setPoints(points);
        polyline.setPointTypes(pointTypes);
    }
}
