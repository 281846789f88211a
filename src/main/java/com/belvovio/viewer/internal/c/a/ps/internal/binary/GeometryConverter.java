/*
 * Static conversions between the internal graphics types and the drawing7 types: points, sizes,
 * rectangles, matrices, colors, pens and fonts. Each method builds a new target object from the
 * source's getters and does not keep the source. toPointFArray is the only method with a null
 * check, and it returns an empty array for a null input.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Color;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.IntPoint;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.SizeFloat;
import com.belvovio.viewer.internal.c.a.ps.internal.raster2.SheetContext;
import com.belvovio.viewer.internal.c.a.ps.internal.raster2.SheetFactory;

public final class GeometryConverter {

    public static com.belvovio.viewer.internal.drawing7.PointF toPointF(com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2 x) {
        return new com.belvovio.viewer.internal.drawing7.PointF(x.getX(), x.getY());
    }

    public static com.belvovio.viewer.internal.drawing7.Point toPoint(IntPoint point) {
        return new com.belvovio.viewer.internal.drawing7.Point(point.getX(), point.getY());
    }

    /**
     * Builds a float rectangle from the value's location, width and height.
     */
    public static com.belvovio.viewer.internal.drawing7.RectangleF toPen(ColorValue e) {
        return new com.belvovio.viewer.internal.drawing7.RectangleF(toPointF(e.getLocation()), new com.belvovio.viewer.internal.drawing7.SizeF(e.getWidth(), e.getHeight()));
    }

    public static com.belvovio.viewer.internal.drawing7.Rectangle toRegion(Rect2 rect) {
        return new com.belvovio.viewer.internal.drawing7.Rectangle(toPoint(rect.getLocation()), new com.belvovio.viewer.internal.drawing7.Size(rect.getWidth(), rect.getHeight()));
    }

    public static com.belvovio.viewer.internal.drawing7.PointF[] toPointFArray(com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2[] points) {
        // Only the array itself may be null; a null element still throws when its getters are
        // called.
        if (points == null) {
            return new com.belvovio.viewer.internal.drawing7.PointF[0];
        }
        com.belvovio.viewer.internal.drawing7.PointF[] result = new com.belvovio.viewer.internal.drawing7.PointF[points.length];
        int i = 0;
        for (com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2 point : points) {
            result[i] = new com.belvovio.viewer.internal.drawing7.PointF(point.getX(), point.getY());
            i++;
        }

        return result;
    }

    public static com.belvovio.viewer.internal.drawing7.SizeF toSizeF(SizeFloat size) {
        return new com.belvovio.viewer.internal.drawing7.SizeF(size.getWidth(), size.getHeight());
    }

    public static com.belvovio.viewer.internal.drawing7.Size toVector(com.belvovio.viewer.internal.c.a.ps.internal.graphics.Size2 size) {
        return new com.belvovio.viewer.internal.drawing7.Size(size.getWidth(), size.getHeight());
    }

    public static com.belvovio.viewer.internal.drawing7.Matrix toMatrix(com.belvovio.viewer.internal.drawing.graphics.Matrix2D matrix) {
        // Arguments go in the order m11, m12, m21, m22, dx, dy.
        return new com.belvovio.viewer.internal.drawing7.Matrix(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getDx(), matrix.getDy());
    }

    public static com.belvovio.viewer.internal.drawing.graphics.Matrix2D toNativeMatrix(com.belvovio.viewer.internal.drawing7.Matrix matrix) {
        // Reads the six elements by position, 0 to 5, and passes them to the constructor in that
        // order.
        float[] array = matrix.getElements();
        return new com.belvovio.viewer.internal.drawing.graphics.Matrix2D(
            array[0],
            array[1],
            array[2],
            array[3],
            array[4],
            array[5]);
    }

    public static Color toColor(com.belvovio.viewer.internal.c.a.ps.internal.drawing.Color2 color) {
        // An empty Color2 becomes Color.getEmpty() rather than a color built from its ARGB value,
        // so emptiness survives the conversion.
        return color.isEmpty() ? Color.getEmpty() : Color.fromArgb(color.getArgb());
    }

    public static com.belvovio.viewer.internal.c.a.ps.internal.drawing.Color2 fromColor(Color color) {
        return new com.belvovio.viewer.internal.c.a.ps.internal.drawing.Color2(color.toArgb());
    }

    public static com.belvovio.viewer.internal.drawing7.Pen toStrokeStyle(com.belvovio.viewer.internal.drawing.graphics.MatrixData matrixData) {
        // The brush is converted first, and each pen property is then copied one by one.
        com.belvovio.viewer.internal.drawing7.Pen pen = new com.belvovio.viewer.internal.drawing7.Pen(com.belvovio.viewer.internal.c.a.ps.internal.converters.BrushConverter.convert(matrixData.getBrush()));
        pen.setWidth(matrixData.getWidth());
        pen.setStartCap(matrixData.getStartCap());
        pen.setEndCap(matrixData.getEndCap());
        pen.setLineJoin(matrixData.getLineJoin());
        pen.setMiterLimit(matrixData.getMiterLimit());
        pen.setDashOffset(matrixData.getDashOffset());
        pen.setDashCap(matrixData.getDashCap());
        pen.setAlignment(matrixData.getAlignment());
        pen.setDashStyle(matrixData.getDashStyle());

        // The dash pattern is copied only when the dash style is 5; for any other style the pen
        // keeps its own pattern.
        if (matrixData.getDashStyle() == 5)
            pen.setDashPattern(matrixData.getDashPattern());

        // The compound array is copied only when it has entries and the alignment is not 1; an
        // empty array is never set.
        if (matrixData.getCompoundArray().length > 0 && pen.getAlignment() != 1)
            pen.setCompoundArray(matrixData.getCompoundArray());

        return pen;
    }

    public static com.belvovio.viewer.internal.drawing7.Font createSheet(com.belvovio.viewer.internal.c.a.ps.internal.drawing.Font2 font, SheetContext sheetContext) {
        // Defaults to size scale 1 and minimum importance level 3.
        return createSheet(font, sheetContext, 1f, 3);
    }

    public static com.belvovio.viewer.internal.drawing7.Font createSheet(com.belvovio.viewer.internal.c.a.ps.internal.drawing.Font2 font, SheetContext sheetContext, float sizeScale, int minImportanceLevel) {
        FontInstance instance = SheetFactory.create(font, sheetContext);
        // The size is scaled and then made positive, so size -12 at scale 2 gives 24. The char set
        // is cut to its low byte, so 300 gives 44.
        return new com.belvovio.viewer.internal.drawing7.Font(
                instance.getFamily().getName(),
                Math.abs(instance.getSize() * sizeScale),
                instance.getStyle(),
                minImportanceLevel,
                instance.getCharSet() & 0xFF);
    }

    /**
     * Private constructor: the class holds only static methods.
     */
    private GeometryConverter() {
    }
}
