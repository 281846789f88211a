/*
 * Reads a counted list of points, plus one flag byte per point, into a PolyPolygon; each
 * coordinate is read by readLength at the context's colour depth.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.model.PolyPolygon;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

public class PolyPolygonRecordHandler extends RecordHandler {
    @Override
    protected void process(MetafileReader reader, ParseContext parseContext, ObjectContext objectContext, int size) {
        PolyPolygon polygon = TypeHelper.<PolyPolygon>as(objectContext, PolyPolygon.class);
        if (polygon == null) return;

        // A negative count becomes zero, which gives empty arrays instead of a failed allocation.
        short count = reader.readShort();
        if (count < 0)
            count = 0;
        // Bytes per point are two lengths plus a flag, 5 at depth 16 and 9 otherwise; the count is
        // capped at the remaining bytes divided by this, so 40 bytes at depth 16 allow 8 points.
        short size2 = (short) (2 * ((parseContext.getColorDepth() == 16) ? 2 : 4) + 1);
        // seek origin 1 = relative to the current position
        reader.getStream().seek(2, 1);

        if (count > reader.getRemaining() / size2)
            count = (short) (reader.getRemaining() / size2);
        DoublePoint[] points = new DoublePoint[count];
        byte[] flags = new byte[count];
        for (int i = 0; i < count; i++) {
            points[i] = new DoublePoint(reader.readLength(parseContext.getColorDepth()), reader.readLength(parseContext.getColorDepth()));
        }
        // Flags are read only after every coordinate, so the flag bytes follow the full coordinate
        // array in the stream.
        for (int i = 0; i < count; i++) {
            flags[i] = (byte) reader.readByte();
        }

        polygon.setPoints(points);
        polygon.setFlags(flags);
    }
}
