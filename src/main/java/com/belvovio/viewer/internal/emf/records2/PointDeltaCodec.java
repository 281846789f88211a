/*
 * Decodes a compact point list in which each coordinate takes one or two bytes, depending on its
 * high bit, and uses the previous point to resolve deltas.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;

public final class PointDeltaCodec {

    /**
     * Reads points whose coordinates are either a one-byte delta to the previous point
     * (high bit clear) or a 15-bit absolute value over two bytes (high bit set).
     */
    public static PointF2[] readPoints(int length, InputStreamReader2 accessor) {
        PointF2[] points = (PointF2[]) ArrayUtils2.toJavaArray(
                ArrayUtils2.createInstance(TypeHelper.getType(PointF2.class), length));
        for (int i = 0; i < points.length; i++) {
            float x, y;
            byte firstByte = accessor.readByte();
            // With the high bit clear, the byte is a delta from 0 to 127 added to the previous
            // point's x, so a previous x of 10 and the byte 0x05 give 15; for the first point, the
            // byte is the value itself.
            if ((firstByte & 0xFF & 128) == 0) {
                if (i > 0) {
                    x = points[i - 1].getX() + (firstByte & 0xFF);
                } else {
                    x = (firstByte & 0xFF);
                }
            } else {
                // With the high bit set, its low 7 bits become the high byte of a value up to
                // 32767, so the bytes 0x81 0x2C give (1 << 8) | 44 = 300.
                x = ((((firstByte & 0xFF) & 127) << 8) | accessor.readByte() & 0xFF);
            }
            // y is decoded the same way from its own first byte, relative to the previous point's
            // y.
            firstByte = accessor.readByte();
            if ((firstByte & 0xFF & 128) == 0) {
                if (i > 0) {
                    y = points[i - 1].getY() + (firstByte & 0xFF);
                } else {
                    y = (firstByte & 0xFF);
                }
            } else {
                y = ((((firstByte & 0xFF) & 127) << 8) | accessor.readByte() & 0xFF);
            }
            points[i] = new PointF2(x, y);
        }
        return points;
    }

    public static void writePoints(PointF2[] points, BinaryWriter writer) {
        throw new NotImplementedException2();
    }
}
