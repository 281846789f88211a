/*
 * Reads rectangles stored as four floats. readQuad fills one RectangleF2 through its setters, and
 * readQuadList builds an array of count of them through BaseArray.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Reads a Quad from the RecordReader.
 */
public class QuadReader {
    public static RectangleF2 readQuad(RecordReader reader) {
        RectangleF2 rectangle = new RectangleF2();
        // The setter calls fix the stream order as x, y, width, height. Reordering them would
        // assign the floats to the wrong fields.
        rectangle.setX(reader.readFloat());
        rectangle.setY(reader.readFloat());
        rectangle.setWidth(reader.readFloat());
        rectangle.setHeight(reader.readFloat());
        return rectangle;
    }

    public static RectangleF2[] readQuadList(int count, RecordReader reader) {
        RectangleF2[] rect2s = (RectangleF2[]) (RectangleF2[]) BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(RectangleF2.class), count));
        for (int i = 0; i < rect2s.length; i++) {
            // The constructor arguments follow the same four-float order as readQuad, evaluated
            // left to right. Each result is copied into the slot that already exists in the array.
            new RectangleF2(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat()).copyTo(rect2s[i]);
        }
        return rect2s;
    }
}
