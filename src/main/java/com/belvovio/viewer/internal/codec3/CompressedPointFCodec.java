/*
 * Decodes delta-compressed path points into float points. Each coordinate takes one or two bytes,
 * chosen by the high bit of its first byte. Each decoded value is added to the same coordinate of
 * the previous point, so coordinates build up cumulatively and only the first point is measured
 * from zero.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class CompressedPointFCodec {
    // A clear high bit gives a signed 7-bit offset from the previous point,
    // a set high bit gives a signed 15-bit offset spread over two bytes
    public static PointF2[] readCompressedPoints(int numPoints, BinaryReader reader) {
        // One-byte example: 0x7F shifts left to (byte) 0xFE, which is -2, and the arithmetic right
        // shift gives -1, so 0x7F means a step of -1 while 0x3F means +63.
        PointF2[] result = new PointF2[numPoints];
        for (int i = 0; i < result.length; i++) {
            float offsetX;
            byte valueByte = reader.readByte();
            // The first byte's high bit picks the width, and the second byte is read only on the
            // two-byte path, so points can use different byte counts.
            if ((valueByte & 255 & 0x80) == 0) {
                if (i > 0) {
                    offsetX = result[i - 1].getX() + ((byte) (valueByte << 1) >> 1);
                } else {
                    offsetX = (byte) (valueByte << 1) >> 1;
                }
            } else {
                // Two-byte example: 0xC0 0x00 gives 0x4000, which shifted left is (short) 0x8000 =
                // -32768, and shifting right gives -16384. 0x80 0x05 gives +5.
                offsetX = (short) (((valueByte & 255 & 127) << 8
                        | reader.readByte() & 255) << 1) >> 1;
                if (i > 0) {
                    offsetX += result[i - 1].getX();
                }
            }

            float offsetY;
            valueByte = reader.readByte();
            if ((valueByte & 255 & 0x80) == 0) {
                if (i > 0) {
                    offsetY = result[i - 1].getY() + (float) ((byte) (valueByte << 1) >> 1);
                } else {
                    offsetY = (float) ((byte) (valueByte << 1) >> 1);
                }
            } else {
                int byteUShort1 = ((valueByte & 255) & 127) << 8;
                int byteUShort2 = reader.readByte() & 255;
                offsetY = (float) ((short) ((byteUShort1 | byteUShort2) << 1) >> 1);
                if (i > 0) {
                    offsetY += result[i - 1].getY();
                }
            }

            // X is fully decoded before Y's first byte is read, so the stream holds each point's X
            // bytes ahead of its Y bytes.
            result[i] = new PointF2(offsetX, offsetY);
        }
        return result;
    }

    public static void writeCompressedPoints(PointF2[] value, BinaryWriter writer) {
        throw new NotImplementedException();
    }

    private CompressedPointFCodec() {
    }
}
