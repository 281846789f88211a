/*
 * Uses the same field layout as RectCodec but with signed 16-bit fields, 8 bytes per rectangle;
 * values widen to floats on read and pass through TypeHelper.toInt16 on write.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public final class RectShortCodec {

    public static RectangleF2 readRect(InputStreamReader2 accessor) {
        // Arguments are read left to right, so the fields come back as x, y, width and height.
        return new RectangleF2(accessor.readInt16(), accessor.readInt16(), accessor.readInt16(), accessor.readInt16());
    }

    public static void writeRect(RectangleF2 rect, BinaryWriter writer) {
        // The field order must match readRect for a written rectangle to read back in place.
        writer.writeInt16(TypeHelper.toInt16(rect.getX()));
        writer.writeInt16(TypeHelper.toInt16(rect.getY()));
        writer.writeInt16(TypeHelper.toInt16(rect.getWidth()));
        writer.writeInt16(TypeHelper.toInt16(rect.getHeight()));
    }

    /**
     * Reads length rectangles at 8 bytes each, so a length of 3 consumes 24 bytes; the count
     * itself is not read.
     */
    public static RectangleF2[] readRects(int length, InputStreamReader2 accessor) {
        RectangleF2[] rects = (RectangleF2[]) ArrayUtils2.toJavaArray(
                ArrayUtils2.createInstance(TypeHelper.getType(RectangleF2.class), length));
        for (int i = 0; i < rects.length; i++) {
            rects[i] = new RectangleF2(accessor.readInt16(), accessor.readInt16(), accessor.readInt16(), accessor.readInt16());
        }
        return rects;
    }

    public static void writeRects(RectangleF2[] rects, BinaryWriter writer) {
        // Writes no count prefix, mirroring readRects, so the reader needs the length from
        // elsewhere.
        for (int i = 0; i < rects.length; i++) {
            writer.writeInt16(TypeHelper.toInt16(rects[i].getX()));
            writer.writeInt16(TypeHelper.toInt16(rects[i].getY()));
            writer.writeInt16(TypeHelper.toInt16(rects[i].getWidth()));
            writer.writeInt16(TypeHelper.toInt16(rects[i].getHeight()));
        }
    }
}
