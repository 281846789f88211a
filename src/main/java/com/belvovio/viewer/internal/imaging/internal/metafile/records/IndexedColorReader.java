/*
 * Reads a list of points, each with a type, into the PolyData found in the object context. The
 * record size decides between a full layout with 4-byte types and a compact one with 1-byte types.
 * All coordinates come first, then all types, and the point count is clamped to what the stream
 * still holds.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PolyData;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class IndexedColorReader extends RecordHandler {
    @Override protected void process(MetafileReader reader, ParseContext context, ObjectContext objectContext, int size) {
        PolyData poly = (PolyData) TypeHelper.find(objectContext, PolyData.class);
        if (poly == null) {
            return;
        }
        boolean compact = false;
        Short pointCount = Short.valueOf(reader.readShort());
        int colorDepth = context.getColorDepth();
        // Bytes per point in the full layout are two lengths plus a 4-byte type: 12 at any color
        // depth other than 16. With that size, 10 points need 10 * 12 + 6 = 126 bytes once the
        // count and 4 skipped bytes are added.
        short value = (short) (2 * (colorDepth == 16 ? 2 : 4) + 4);
        // a record of size 49 uses the compact layout with one-byte point types
        if ((pointCount.shortValue() * value) + 6 != size) {
            if (size != 49) {
                return;
            }
            compact = true;
        }
        Stream2 stream = reader.getStream();
        if (compact) {
            stream.seek(2L, 1);
            // Compact points swap the 4-byte type for one byte, so each takes 9 bytes at depth
            // other than 16, and a 49-byte record holds 5 points after its 4 header bytes.
            value = (short) (value - 3);
        } else {
            stream.seek(4L, 1);
        }
        // A negative count or one larger than remaining / point size is lowered to that quotient,
        // so the arrays below never outgrow the data.
        if (pointCount.shortValue() < 0 || pointCount.shortValue() > reader.getRemaining() / value) {
            pointCount = Short.valueOf((short) ((int) (reader.getRemaining() / ((long) value))));
        }
        int count = pointCount.shortValue();
        DoublePoint[] points = new DoublePoint[count];
        int[] pointTypes = new int[count];
        for (int index = 0; index < count; index++) {
            points[index] = new DoublePoint((double) reader.readLength(colorDepth), (double) reader.readLength(colorDepth));
        }
        for (int index2 = 0; index2 < count; index2++) {
            if (compact) {
                pointTypes[index2] = reader.readByte() & 255;
            } else {
                pointTypes[index2] = reader.readInt();
            }
        }
        poly.setPointTypes(pointTypes);
        poly.setPoints(points);
        poly.setCompact(compact);
    }
}
