/*
 * Reads rectangles stored as four shorts each. readAltQuad returns one rectangle as a RectangleF2,
 * and readRectangleList fills an array of count Rectangle2 values.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Reads a Quad from the RecordReader.
 */
public class AltQuadReader {
    public static RectangleF2 readAltQuad(RecordReader reader) {
        // The four shorts are consumed in argument order, so the stream must hold them in the
        // constructor's parameter order.
        return new RectangleF2(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort());
    }

    public static Rectangle2[] readRectangleList(int count, RecordReader reader) {
        Rectangle2[] rect2s = (Rectangle2[]) (Rectangle2[]) BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(Rectangle2.class), count));
        // The loop is bounded by the created array's length, so each slot consumes exactly four
        // shorts. Each rectangle is copied into its existing slot rather than replacing it.
        for (int i = 0; i < rect2s.length; i++) {
            new Rectangle2(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort()).copyTo(rect2s[i]);
        }
        return rect2s;
    }
}
