/*
 * Converts a float rectangle to integer edges with TypeHelper.toInt, and maps a rectangle through
 * a matrix into a float rectangle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convert;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;

public final class RectConverter {

    private RectConverter() {
    }

    public static Rectangle2 toRectD(RectangleF2 rect) {
        return Rectangle2.fromEdges(TypeHelper.toInt(rect.getX()), TypeHelper.toInt(rect.getY()), TypeHelper.toInt(rect.getRight()), TypeHelper.toInt(rect.getBottom()));
    }

    public static RectF transformRect(Rectangle2 rect, Matrix matrix) {
        FloatPoint[] transFormedPoints =
                new FloatPoint[]{new FloatPoint(rect.getX(), rect.getY()), new FloatPoint(rect.getRight(), rect.getBottom()),};

        // Only the top-left and bottom-right corners are mapped and become the new edges:
        // (10,20)-(30,40) scaled by 2 gives (20,40)-(60,80).
        matrix.transformPoints(transFormedPoints);

        return RectF.fromEdges(transFormedPoints[0].getX(), transFormedPoints[0].getY(), transFormedPoints[1].getX(), transFormedPoints[1].getY());
    }
}
