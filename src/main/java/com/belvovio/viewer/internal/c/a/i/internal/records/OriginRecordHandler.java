/*
 * Reads an origin point whose layout depends on the parser version and stores it on the Origin
 * record. It also puts its pixel equivalent on the parser's releaseResources() object, where later
 * code can read it. From version 400 the point is read directly; before that it is derived from
 * two corners.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.Origin;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.Record;
import com.belvovio.viewer.internal.drawing.geometry.GraphicsConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class OriginRecordHandler extends RecordHandler {
    @Override
    protected void decode(BinaryReader reader, CdrParser parser, Record unknownRecord, int recordLength) {
        Origin origin = TypeHelper.cast(unknownRecord, Origin.class);
        if (origin == null) {
            return;
        }
        double x, y;
        // Bytes skipped per version: 1300 and up skip 12, 900 to 1299 skip 4, 600 to 699 skip 28,
        // and 700 to 899 and below 600 skip nothing.
        if (parser.getVersion() >= 1300) {
            reader.getStream().seek(12, 1);
        } else if (parser.getVersion() >= 900) {
            reader.getStream().seek(4, 1);
        } else if (parser.getVersion() < 700 && parser.getVersion() >= 600) {
            reader.getStream().seek(28, 1);
        }
        if (parser.getVersion() >= 400) {
            x = reader.readUnits(parser.getStride());
            y = reader.readUnits(parser.getStride());
        } else {
            // Before version 400 the value is the extent between two corners: corners (10, 5) and
            // (2, 20) give x = 8 and y = 15.
            reader.getStream().seek(2, 1);
            double x1 = reader.readUnits(parser.getStride());
            double y1 = reader.readUnits(parser.getStride());
            double x2 = reader.readUnits(parser.getStride());
            double y2 = reader.readUnits(parser.getStride());
            x = MathHelper.Abs(x2 - x1);
            y = MathHelper.Abs(y2 - y1);
        }
        origin.setX(x);
        origin.setY(y);
        // Pixel values come from GraphicsConverter.toPixels applied to the same x and y stored on
        // the record.
        parser.releaseResources().setPixelX(GraphicsConverter.toPixels(x));
        parser.releaseResources().setPixelY(GraphicsConverter.toPixels(y));
    }
}
