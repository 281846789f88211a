package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.rendering.core.shapes.system.common.io.OutputStream2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.shapes.ArgbColor;

public class GeometryReader extends RecordReader {
    // <summary>
    // Creates an instance over the specified stream.
    // </summary>
    public GeometryReader(OutputStream2 stream) {
        super(stream);
    }

    // <summary>
    // Reads a color.
    // </summary>
    public ArgbColor readColor2() throws Exception {
        // Bytes arrive as alpha, blue, green, red. The masks at the return turn each signed byte
        // into 0..255 before the color is built.
        byte alpha = readByte();
        byte blue = readByte();
        byte green = readByte();
        byte red = readByte();
        return ArgbColor.fromRgba(red & 255, green & 255, blue & 255, alpha & 255);
    }

    // <summary>
    // Reads a floating-point rectangle.
    // </summary>
    public RectangleF2 readFloatRect() throws Exception {
        float left = readFloat();
        float top = readFloat();
        float width = readFloat();
        float height = readFloat();
        return new RectangleF2(left, top, width, height);
    }

    // <summary>
    // Reads an integer rectangle.
    // </summary>
    public Rectangle2 readShortRect() throws Exception {
        short left = readShort();
        short top = readShort();
        short width = readShort();
        short height = readShort();
        return new Rectangle2(left, top, width, height);
    }

    // <summary>
    // Reads a floating-point point.
    // </summary>
    public PointF2 readFloatPoint() throws Exception {
        float x = readFloat();
        float y = readFloat();
        return new PointF2(x, y);
    }

    // <summary>
    // Reads a small integer point.
    // </summary>
    public Point2 readShortPoint() throws Exception {
        short x = readShort();
        short y = readShort();
        return new Point2(x, y);
    }

    // <summary>
    // Reads a packed small integer point.
    // </summary>
    public Point2 readPackedPoint() throws Exception {
        // Each coordinate takes one or two bytes on its own, so x and y may use different widths.
        int x = this.readPackedInt();
        int y = this.readPackedInt();
        return new Point2(x, y);
    }

    // Reads a 7-bit value, or a 15-bit value spread over two bytes when the high bit of the first byte is set.
    private int readPackedInt() throws Exception {
        // The mask keeps the raw byte in 0..255 so the high-bit test below is not affected by sign
        // extension.
        int value = (readByte() & 255);
        if (((value & 128) >> 7) > 0) {
            value = (value & 127);
            // The low 7 bits of the first byte become the high byte of the result. For example,
            // 0x81 0x02 gives (1 << 8) + 2 = 258. Two-byte values span 0..32767, and one-byte
            // values span 0..127.
            return (value << 8) + (readByte() & 255);
        }
        else {
            return value & 127;
        }
    }

    // <summary>
    // Reads a rectangle with optional shortened coordinates.
    // </summary>
    public RectangleF2 readRect(boolean shortForm) throws Exception {
        if (shortForm) {
            Rectangle2 rect = this.readShortRect();
            // Short form reads four signed 16-bit values and widens them to float, so both forms
            // return the same type.
            return new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
        else {
            return this.readFloatRect();
        }
    }

    // <summary>
    // Reads a point array with optional packing and shortened coordinates.
    // </summary>
    public PointF2[] readPointArray(boolean packed, boolean shortForm, int count) throws Exception {
        // A zero count returns an empty array without reading anything. A negative count throws
        // before any read.
        PointF2[] points = new PointF2[count];
        for (int pointIndex = 0; pointIndex < count; pointIndex++) {
            // When packed and shortForm are both set, packed wins.
            if (packed) {
                Point2 point = this.readPackedPoint();
                if (pointIndex == 0) {
                    points[pointIndex] = new PointF2(point.getX(), point.getY());
                }
                else {
                    // After the first point, packed values are offsets from the previous point.
                    // For example, (10,20) then (5,3) yields (10,20),(15,23).
                    points[pointIndex] = new PointF2(points[pointIndex - 1].getX() + point.getX(), points[pointIndex - 1].getY() + point.getY());
                }
            }
            else if (shortForm) {
                Point2 point = this.readShortPoint();
                points[pointIndex] = new PointF2(point.getX(), point.getY());
            }
            else {
                points[pointIndex] = this.readFloatPoint();
            }
        }

        return points;
    }

    // <summary>
    // Reads a rectangle array with optional shortened coordinates.
    // </summary>
    public RectangleF2[] readRectArray(boolean shortForm, int count) throws Exception {
        RectangleF2[] rects = new RectangleF2[count];
        for (int rectIndex = 0; rectIndex < count; rectIndex++) {
            if (shortForm) {
                Rectangle2 rect = this.readShortRect();
                rects[rectIndex] = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            }
            else {
                rects[rectIndex] = this.readFloatRect();
            }
        }

        return rects;
    }

    // <summary>
    // Reads a transformation matrix.
    // </summary>
    public Matrix2 readMatrix2() throws Exception {
        // The six floats are read in this fixed order. Reordering them changes the matrix handed
        // to Matrix2.
        float m00 = readFloat();
        float m10 = readFloat();
        float m01 = readFloat();
        float m11 = readFloat();
        float dx = readFloat();
        float dy = readFloat();
        return new Matrix2(m00, m10, m01, m11, dx, dy);
    }
}
