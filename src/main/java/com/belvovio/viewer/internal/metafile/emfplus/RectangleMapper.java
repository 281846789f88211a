/*
 * Converts rectangles between float and integer forms: edges of a float rectangle are converted to
 * integers, and an integer rectangle is mapped into a float rectangle through a matrix.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RectangleMapper {
    /**
     * Each of the four edges is converted on its own, and the rectangle is built from left, top,
     * right and bottom, so its width and height follow from the converted edges.
     */
    public static Rectangle2 toRectangle(RectangleF2 rectangleF) {
        return Rectangle2.fromLTRB(TypeHelper.convertToInt(Float.valueOf(rectangleF.getX()), 13), TypeHelper.convertToInt(Float.valueOf(rectangleF.getY()), 13), TypeHelper.convertToInt(Float.valueOf(rectangleF.getRight()), 13), TypeHelper.convertToInt(Float.valueOf(rectangleF.getBottom()), 13));
    }

    public static FloatRectangle toBoundsData(Rectangle2 rectangle2, Matrix2 matrix2) {
        // Only the top-left and bottom-right corners are mapped; the returned rectangle is built
        // from those two transformed points.
        FloatPoint[] floatPointArr = {new FloatPoint(rectangle2.getX(), rectangle2.getY()), new FloatPoint(rectangle2.getRight(), rectangle2.getBottom())};
        matrix2.transformVectors(Vector3.fromPointArray(floatPointArr));
        return FloatRectangle.ofCorners(floatPointArr[0].getX(), floatPointArr[0].getY(), floatPointArr[1].getX(), floatPointArr[1].getY());
    }
}
