/*
 * DataReader extension that decodes small binary structures from a record stream: 16-bit integer
 * lists, fixed-length strings, points, sizes, rectangles, colours and point paths. Each method
 * reads its fields in a fixed order on top of the base reader's readInt16, readUInt16, readByte
 * and readBytes, so the caller must know which layout comes next.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Encoding;

public class PdfStreamReader extends com.belvovio.viewer.internal.core.engine.system.platform.drawing.io.DataReader {
    public PdfStreamReader(com.belvovio.viewer.internal.core.engine.system.platform.drawing.io.ByteSource stream) {
        super(stream);
    }

    public int[] readInts(int count) throws Exception {
        int[] ints = new int[count];
        for (int i = 0; i < count; ++i) {
            // Each value is a signed 16-bit integer widened to int, so 0xFFFF becomes -1.
            ints[i] = super.readInt16();
        }

        return ints;
    }

    public String readString(int length, Encoding encoding) throws Exception {
        // All length bytes are always consumed; the text ends at the first zero byte, or runs the
        // full length when there is none, so bytes 65, 66, 0, 0 with length 4 decode only the
        // first two.
        byte[] bytes = super.readBytes(length);

        int i = 0;
        for (; i < length; i++) {
            if (bytes[i] == 0) {
                break;
            }
        }

        return encoding.getString(bytes, 0, i);
    }

    public com.belvovio.viewer.internal.drawing.style.PointF2 readPoint() throws Exception {
        // The stored order is y then x, the reverse of readPoints, which reads x first.
        short y = super.readInt16();
        short x = super.readInt16();

        return new com.belvovio.viewer.internal.drawing.style.PointF2(x, y);
    }

    public com.belvovio.viewer.internal.drawing.style.SizeF2 readSize() throws Exception {
        // Height comes before width in the stream.
        short height = super.readInt16();
        short width = super.readInt16();

        return new com.belvovio.viewer.internal.drawing.style.SizeF2(width, height);
    }

    public com.belvovio.viewer.internal.drawing.style.RectangleF2 readRectangle() throws Exception {
        // Four signed 16-bit values taken as left, top, right, bottom.
        int[] rectCoordinates = readInts(4);

        return com.belvovio.viewer.internal.drawing.style.RectangleF2.fromLTRB(rectCoordinates[0], rectCoordinates[1], rectCoordinates[2], rectCoordinates[3]);
    }

    public com.belvovio.viewer.internal.drawing.style.RectangleF2 readRectangleReversed() throws Exception {
        // Same four values in reverse stream order: the fourth read is left and the first is
        // bottom.
        int[] rectCoordinates = readInts(4);

        return com.belvovio.viewer.internal.drawing.style.RectangleF2.fromLTRB(rectCoordinates[3], rectCoordinates[2], rectCoordinates[1], rectCoordinates[0]);
    }

    public com.belvovio.viewer.internal.drawing.style.RectangleF2 readRectangleRaw() throws Exception {
        // The values go straight to the x, y, width, height constructor, last value first, with no
        // right or bottom conversion.
        int[] rectCoordinates = readInts(4);

        return new com.belvovio.viewer.internal.drawing.style.RectangleF2(rectCoordinates[3], rectCoordinates[2], rectCoordinates[1], rectCoordinates[0]);
    }

    public PdfColor readColor() throws Exception {
        // Each byte is masked to 0..255; four bytes are consumed per colour, in red, green, blue,
        // alpha order.
        int red = (int) super.readByte() & 0xFF;
        int green = (int) super.readByte() & 0xFF;
        int blue = (int) super.readByte() & 0xFF;
        super.readByte(); // alpha (ignored)

        return new PdfColor(red, green, blue);
    }

    public com.belvovio.viewer.internal.drawing.style.PointF2[] readPoints() throws Exception {
        // The count is an unsigned 16-bit value, so up to 65535 points can follow.
        return readPoints((int) super.readUInt16() & 0xFFFF);
    }

    /**
     * Count pairs of signed 16-bit x, y values follow back to back; a count of zero returns an
     * empty array without reading.
     */
    public com.belvovio.viewer.internal.drawing.style.PointF2[] readPoints(int count) throws Exception {
        com.belvovio.viewer.internal.drawing.style.PointF2[] points = new com.belvovio.viewer.internal.drawing.style.PointF2[count];

        for (int i = 0; i < count; ++i) {
            short x = super.readInt16();
            short y = super.readInt16();
            points[i] = new com.belvovio.viewer.internal.drawing.style.PointF2(x, y);
        }

        return points;
    }

    public com.belvovio.viewer.internal.drawing.style.PointF2[][] readPointPaths() throws Exception {
        // Layout: a path count, then one 16-bit vertex count per path, then all points of the
        // first path, then the second and so on; two paths of 3 and 2 vertices consume 2 + 4 + 20
        // bytes.
        int count = super.readUInt16();
        com.belvovio.viewer.internal.drawing.style.PointF2[][] paths = new com.belvovio.viewer.internal.drawing.style.PointF2[count][];
        int[] pathVertices = readInts(count & 0xFFFF);

        for (int i = 0; i < (count & 0xFFFF); ++i) {
            paths[i] = readPoints(pathVertices[i]);
        }

        return paths;
    }
}
