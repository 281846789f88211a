/*
 * Converts the viewer's rectangle types to java.awt rectangles and merges two float rectangles. An
 * integer Rectangle2 passes through a float rectangle before IntRectangle produces the awt
 * Rectangle. A RectangleF2 passes through a double rectangle before FloatRectangle produces a
 * Rectangle2D.Float.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters3;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.mathutils.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.FloatRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RectangleF2;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public final class RectangleConverter {

    private RectangleConverter() {
    }

    public static Rectangle toAwtRectangle(Rectangle2 source) {
        return IntRectangle.toAwtRectangle(GeometryConverter.toFloatRect(source));
    }

    public static Rectangle2D.Float toAwtRectangle2D(RectangleF2 source) {
        return FloatRectangle.toAwtRectangle2D(GeometryConverter.toDoubleRect(source));
    }

    // smallest rectangle that contains both rectangles
    public static RectangleF2 unionRectangles(RectangleF2 a, RectangleF2 b) {
        // Takes the lesser left and top edges and the greater right and bottom edges. For example,
        // if a spans x 0 to 10 and b spans x 4 to 14, then x is 0 and width is 14 - 0 = 14. Empty
        // rectangles are not skipped, so a zero-size rectangle at the origin still extends the
        // union to (0,0).
        float x = MathHelper.min(a.getX(), b.getX());
        float y = MathHelper.min(a.getY(), b.getY());
        float width = MathHelper.max(a.getRight(), b.getRight()) - x;
        float height = MathHelper.max(a.getBottom(), b.getBottom()) - y;
        return new RectangleF2(x, y, width, height);
    }
}
