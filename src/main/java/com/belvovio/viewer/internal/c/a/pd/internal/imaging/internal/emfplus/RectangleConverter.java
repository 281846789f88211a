/*
 * Converts rectangles between float and integer forms. toIntRectangle rounds each edge to build an
 * integer rectangle, and transformRectangle maps an integer rectangle's corners through a Matrix2
 * into a float one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

public final class RectangleConverter
{
    private RectangleConverter()
    {
    }

    public static Rectangle2 toIntRectangle(RectangleF2 rectangle)
    {
        // Edges are rounded one by one, so width comes from the rounded edges. For example, x 0.4
        // and width 1.2 give left 0 and right 2 (from 1.6), a width of 2 rather than 1.
        return Rectangle2.fromLeftTopRightBottom(TypeHelper.roundToInt(rectangle.getX()),
                TypeHelper.roundToInt(rectangle.getY()),
                TypeHelper.roundToInt(rectangle.getRight()),
                TypeHelper.roundToInt(rectangle.getBottom()));
    }

    public static FloatRectangle transformRectangle(Rectangle2 rectangle, Matrix2 transform)
    {
        // Only the top-left and bottom-right corners are mapped, and they become the new left-top
        // and right-bottom as they are.
        FloatPoint[] pts = new FloatPoint[]
           {
               new FloatPoint(rectangle.getX(), rectangle.getY()),
               new FloatPoint(rectangle.getRight(), rectangle.getBottom())
           };

        // The mapped points are read back from pts. Example: (10,20)-(30,40) under a scale of 2
        // becomes (20,40)-(60,80).
        transform.transform(pts);
        return FloatRectangle.fromLeftTopRightBottom(pts[0].getX(), pts[0].getY(), pts[1].getX(), pts[1].getY());
    }
}
