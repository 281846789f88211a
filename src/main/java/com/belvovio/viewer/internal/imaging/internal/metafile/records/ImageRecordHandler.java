/*
 * Fills a DrawState from a record whose layout depends on the parse context's version. Below 600
 * it reads two lengths and a width between fixed skips. From 600 it also reads a second pair of
 * lengths and a counted list of points, followed by one flag byte per point. The first pair goes
 * to setFillColor, the second pair (zero below 600) to setStrokeColor, and the width to
 * setLineWidth.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawstate.DrawState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

public class ImageRecordHandler extends RecordHandler {
    @Override
    protected void process(MetafileReader reader, ParseContext parseContext, ObjectContext objectContext, int size) {
        DrawState state = TypeHelper.<DrawState>as(objectContext, DrawState.class);
        if (state == null) return;

        Stream2 stream = reader.getStream();

        double dashX;
        double dashY;
        double strokeX = 0.0;
        double strokeY = 0.0;
        int width;

        // seek origin 1 = relative to the current position
        if (parseContext.getVersion() < 600) {
            dashX = reader.readLength(parseContext.getColorDepth());
            dashY = reader.readLength(parseContext.getColorDepth());

            // Versions below 400 have two extra bytes before the common 8-byte skip.
            if (parseContext.getVersion() < 400)
                stream.seek(2, 1);
            stream.seek(8, 1);

            width = (int) reader.readSizedValue(parseContext.getColorDepth());
            stream.seek(20, 1);
        } else {
            dashX = reader.readLength(parseContext.getColorDepth());
            dashY = reader.readLength(parseContext.getColorDepth());
            strokeX = reader.readLength(parseContext.getColorDepth());
            strokeY = reader.readLength(parseContext.getColorDepth());

            stream.seek(16, 1);
            stream.seek(16, 1);

            width = (int) reader.readSizedValue(parseContext.getColorDepth());
            // The skip after the width grows with version: 8 bytes below 800, 12 below 900 and 20
            // otherwise.
            if (parseContext.getVersion() < 800) {
                stream.seek(8, 1);
            } else if (parseContext.getVersion() < 900) {
                stream.seek(12, 1);
            } else {
                stream.seek(20, 1);
            }

            // A negative count is treated as zero so the arrays can still be allocated; two bytes
            // after the count are then skipped.
            short count = reader.readShort();
            if (count < 0)
                count = 0;
            stream.seek(2, 1);
            // Each point costs two lengths plus a flag byte, which is 5 bytes at depth 16 and 9
            // otherwise, so 90 bytes left at depth 32 cap the count at 10.
            short size2 = (short) (2 * ((parseContext.getColorDepth() == 16) ? 2 : 4) + 1);
            if (count > reader.getRemaining() / size2)
                count = (short) (reader.getRemaining() / size2);
            DoublePoint[] points = new DoublePoint[count];
            byte[] flags = new byte[count];
            // All coordinates are read before any flag, so the flag bytes follow the whole
            // coordinate array in the stream.
            for (int i = 0; i < count; i++) {
                points[i] = new DoublePoint(reader.readLength(parseContext.getColorDepth()), reader.readLength(parseContext.getColorDepth()));
            }
            for (int i = 0; i < count; i++) {
                flags[i] = (byte) reader.readByte();
            }
            state.setDashPattern(points);
            state.setClipData(flags);
        }

        state.setLineWidth(width);
        state.setFillColor(new DoublePoint(dashX, dashY));
        state.setStrokeColor(new DoublePoint(strokeX, strokeY));
    }
}
