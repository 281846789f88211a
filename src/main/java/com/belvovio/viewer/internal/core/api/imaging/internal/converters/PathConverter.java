/*
 * Converts rectangles between Rectangle/RectangleF and Rectangle2/RectangleF2, always by passing
 * left, top, right and bottom edges, never width and height. toCurveArray checks the run-time
 * element type of an Array2 and hands it to one of two array converters. Each converter builds a
 * RectangleF array of the same length and fills it element by element.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.converters;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.Rectangle;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.RectangleF;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.RectangleF2;
import com.belvovio.viewer.internal.core.api.imaging.internal.runtime.Operators;

public class PathConverter {
    /**
     * Edges map one to one, so a rectangle from left 2, top 3 to right 10, bottom 7 keeps those
     * same four edges.
     */
    public static Rectangle2 toRectangleStruct(Rectangle rect) {
        return Rectangle2.fromLTRB(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
    }

    /**
     * The source's X and Y become the left and top edges of the result, with right and bottom
     * taken as they are.
     */
    public static Rectangle toRectangleData(Rectangle2 rect) {
        return Rectangle.fromLTRB(rect.getX(), rect.getY(), rect.getRight(), rect.getBottom());
    }

    public static RectangleF toCurveData(RectangleF2 rect) {
        return RectangleF.fromLTRB(rect.getX(), rect.getY(), rect.getRight(), rect.getBottom());
    }

    /**
     * Rectangle2[] is tried first, then RectangleF2[]. Any other element type ends in
     * ArgumentException, whose message names both accepted types.
     */
    public static RectangleF[] toCurveArray(Array2 rectsArray) {
        Rectangle2[] rectList = (Rectangle2[]) Operators.as(Array2.unwrap(rectsArray), Rectangle2[].class);
        if (rectList != null) {
            return PathConverter.toCurveArrayFromRects(rectList);
        }

        RectangleF2[] pointsArray = (RectangleF2[]) Operators.as(Array2.unwrap(rectsArray), RectangleF2[].class);
        if (pointsArray != null) {
            return PathConverter.toCurveArrayFromCurves(pointsArray);
        }

        throw new ArgumentException(StringHelper.format("Support only {0} or {1} arrays.",
                new Object[]{Operators.typeOf(Rectangle2.class).getName(), Operators.typeOf(RectangleF2.class).getName()}), "pointsArray");
    }

    public static RectangleF[] toCurveArrayFromRects(Rectangle2[] rectsList) {
        // Each result is written into its slot with copyTo rather than assigned, so this relies on
        // every slot of the created array already holding a RectangleF object.
        RectangleF[] curves = (RectangleF[]) Array2.unwrap(Array2.createInstance(Operators.typeOf(RectangleF.class), rectsList.length));
        for (int i = 0; i < rectsList.length; i++) {
            RectangleF.fromLTRB(rectsList[i].getX(), rectsList[i].getY(), rectsList[i].getRight(), rectsList[i].getBottom()).copyTo(curves[i]);
        }

        return curves;
    }

    public static RectangleF[] toCurveArrayFromCurves(RectangleF2[] curvesList) {
        // Works like toCurveArrayFromRects, except that the float edges are read straight from
        // each RectangleF2.
        RectangleF[] curves = (RectangleF[]) Array2.unwrap(Array2.createInstance(Operators.typeOf(RectangleF.class), curvesList.length));
        for (int i = 0; i < curvesList.length; i++) {
            RectangleF.fromLTRB(curvesList[i].getX(), curvesList[i].getY(), curvesList[i].getRight(), curvesList[i].getBottom()).copyTo(curves[i]);
        }

        return curves;
    }
}
