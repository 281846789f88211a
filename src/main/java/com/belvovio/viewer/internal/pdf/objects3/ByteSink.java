/*
 * Reads small binary structures on top of BinaryReader's primitive reads: lists of 16-bit
 * integers, zero-terminated strings in fixed-size fields, points, sizes, rectangles, RGB colours,
 * and counted point lists. Each method consumes bytes strictly in stream order, so callers must
 * call them in the order the fields are laid out. The rectangle and point-list readers are built
 * from readInts and readPoints.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.visio.Encoding;
import com.belvovio.viewer.internal.pdf.ms.system.MessageFormatter;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.pdf.ms.system.io.BinaryReader;
import com.belvovio.viewer.internal.pdf.ms.system.io.ByteSource;

public class ByteSink extends BinaryReader {
    public ByteSink(ByteSource stream) {
        super(stream);
    }

    public int[] readInts(int length) throws Exception {
        int[] ints = new int[length];
        for (int i = 0; i < length; i++)
            ints[i] = readInt16();
        return ints;
    }

    /**
     * Reads at most maxLength bytes and stops after the first zero byte, which is consumed but not
     * kept. Only the first i bytes are decoded. For example, with maxLength 8 and the bytes
     * 'A','B',0, three bytes are read and "AB" is returned.
     */
    public String readString(int maxLength, Encoding encoding) throws Exception {
        byte[] buffer = new byte[maxLength];

        int i = 0;
        for (; i < maxLength; i++) {
            byte b = readByte();
            if (b == 0)
                break;
            buffer[i] = b;
        }
        return MessageFormatter.trimEnd(encoding.getString(buffer, 0, i), '\0');
    }

    public PointF2 readShortPoint() throws Exception {
        // The stream holds y before x, the reverse of readPoints, which reads x first.
        short y = readInt16();
        short x = readInt16();
        return new PointF2(x, y);
    }

    public SizeF2 readShortSize() throws Exception {
        short h = readInt16();
        short w = readInt16();
        return new SizeF2(w, h);
    }

    public RectangleF2 readIntRect() throws Exception {
        int[] ints = readInts(4);
        // The four values are taken in reverse stream order, so the stream holds them as bottom,
        // right, top, left.
        return RectangleF2.fromLTRB(ints[3], ints[2], ints[1], ints[0]);
    }

    public RectangleF2 readRect() throws Exception {
        int[] ints = readInts(4);
        // Like readIntRect, the four values are passed in reverse of their stream order.
        return new RectangleF2(ints[3], ints[2], ints[1], ints[0]);
    }

    public Color readColor() throws Exception {
        byte r = readByte();
        byte g = readByte();
        byte b = readByte();
        // the fourth byte is skipped
        readByte();

        // Masking turns each signed byte into 0–255; for example, byte -1 becomes 255.
        return Color.fromArgb(
                (r & 0xFF),
                (g & 0xFF),
                (b & 0xFF));
    }

    public PointF2[] readPointArray() throws Exception {
        // The mask keeps the count in 0–65535 even if the value read is negative as an int.
        int length = readUInt16() & 0xFFFF;
        return readPoints(length);
    }

    public PointF2[] readPoints(int length) throws Exception {
        PointF2[] points = new PointF2[length];
        for (int i = 0; i < length; i++) {
            points[i] = new PointF2();
            points[i].setX(readInt16());
            points[i].setY(readInt16());
        }
        return points;
    }

    public PointF2[][] readPointMatrix() throws Exception {
        int length = readUInt16();

        PointF2[][] points = new PointF2[length][];

        // The layout is a count, then that many 16-bit run lengths, then each run's points in
        // turn.
        int[] lengths = readInts(length & 0xFFFF);
        for (int i = 0; i < (length & 0xFFFF); i++) {
            int pointsArrayLength = lengths[i];
            points[i] = readPoints(pointsArrayLength);
        }

        return points;
    }
}
