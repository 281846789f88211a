/*
 * Reads binary drawing records on top of FontDataReader: colours, rectangles, points, point lists
 * and matrices, each as a fixed sequence of primitive reads from the current position. Bounds,
 * rectangles and points come in a float form and a short-based form, and points also come in a
 * variable-length delta form. Each method consumes exactly its fields, so calls must follow the
 * record layout.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.pdf.system.drawing.Point2;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.Rect2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.pdf.system.io.ByteSource;
import com.belvovio.viewer.internal.visio.Color;

public class PdfStreamReader3 extends FontDataReader {
    public PdfStreamReader3(ByteSource sourceStream) {
        super(sourceStream);
    }

    public Color readColor4() throws Exception {
        // The bytes arrive in blue, green, red, alpha order, and masking with 0xFF maps each
        // signed byte to 0 to 255; for example, byte -1 becomes 255.
        byte b = readByte();
        byte g = readByte();
        byte r = readByte();
        byte a = readByte();
        return Color.fromArgb(a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF);
    }

    public RectangleF2 readRectangle2() throws Exception {
        float x = readFloat();
        float y = readFloat();
        float width = readFloat();
        float height = readFloat();

        return new RectangleF2(x, y, width, height);
    }

    /**
     * Four shorts in x, y, width, height order, eight bytes in all.
     */
    public Rect2 readShortRectangle() throws Exception {
        short x = readShort();
        short y = readShort();
        short width = readShort();
        short height = readShort();

        return new Rect2(x, y, width, height);
    }

    public PointF2 readPoint2() throws Exception {
        float x = readFloat();
        float y = readFloat();
        return new PointF2(x, y);
    }

    public Point2 readShortPoint() throws Exception {
        short x = readShort();
        short y = readShort();

        return new Point2(x, y);
    }

    public Point2 readPackedPoint() throws Exception {
        int x = readPackedInt();
        int y = readPackedInt();

        return new Point2(x, y);
    }

    // One byte, or two when the high bit of the first byte is set
    private int readPackedInt() throws Exception {
        byte number = readByte();
        boolean multiByte = (((number & 0xFF & 0x80) >> 7) > 0);

        if (multiByte) {
            // For example, 0x05 gives 5, and 0x81 0x02 gives (1 << 8) + 2 = 258. Results range
            // from 0 to 0x7FFF, so they are never negative.
            return ((number & 0xFF & 0x7F) << 8) + (readByte() & 0xFF & 0xFF);
        } else {
            return number & 0xFF & 0x7F;
        }
    }

    public RectangleF2 readBounds(boolean packed) throws Exception {
        RectangleF2 rect;
        // The packed form reads four shorts and widens them to float; otherwise four floats are
        // read.
        if (packed) {
            Rect2 bounds = readShortRectangle();
            rect = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        } else {
            rect = readRectangle2();
        }

        return rect;
    }

    public PointF2[] readPoints(boolean packed, boolean compressed, int count) throws Exception {
        PointF2[] points = new PointF2[count];
        // A count of 0 returns an empty array, and a negative count fails when the array is
        // created.
        for (int i = 0; i < count; i++) {
            if (packed) {
                Point2 p = readPackedPoint();
                // In packed form only the first point is absolute, and each later one adds its
                // offsets to the previous point. For example, (10,20) followed by (5,1) gives
                // (15,21). Since packed values are never negative, coordinates can only grow.
                if (i == 0) {
                    points[i] = new PointF2(p.getX(), p.getY());
                } else {
                    points[i] = new PointF2(points[i - 1].getX() + p.getX(), points[i - 1].getY() + p.getY());
                }
            } else {
                // compressed is consulted only when packed is false, and selects short pairs over
                // float pairs.
                if (compressed) {
                    Point2 p = readShortPoint();
                    points[i] = new PointF2(p.getX(), p.getY());
                } else {
                    points[i] = readPoint2();
                }
            }
        }

        return points;
    }

    public RectangleF2[] readRectangles(boolean packed, int count) throws Exception {
        RectangleF2[] rects = new RectangleF2[count];
        for (int i = 0; i < count; i++) {
            // One flag applies to every rectangle: four shorts each when packed, four floats each
            // otherwise.
            if (packed) {
                Rect2 bounds = readShortRectangle();
                rects[i] = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            } else {
                rects[i] = readRectangle2();
            }
        }

        return rects;
    }

    public TransformMatrix readMatrix3() throws Exception {
        // Six floats are read in m11, m12, m21, m22, dx, dy order, the same order the constructor
        // takes them.
        float m11 = readFloat();
        float m12 = readFloat();
        float m21 = readFloat();
        float m22 = readFloat();
        float dx = readFloat();
        float dy = readFloat();

        return new TransformMatrix(m11, m12, m21, m22, dx, dy);
    }
}
