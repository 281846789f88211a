/*
 * Converts rectangles held as ColorModelSource or Cursor values into FloatRectangle values built
 * from their left, top, right and bottom edges. The array entry point unwraps an ArrayUtils2,
 * picks the converter that matches the element type and fails for anything else. Both converters
 * return an array of the same length as their input.
 */
package com.belvovio.viewer.internal.core.shared.graphics.vector.converters;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;

/**
 * Converts integer and floating point rectangles to {@link FloatRectangle} values.
 *
 */
public class RectangleConverter {

    public static FloatRectangle toRectangleF(Cursor rectangle) {
        // ofCorners takes the four edges in left, top, right, bottom order, the same order the
        // array converters use.
        return FloatRectangle.ofCorners(rectangle.getLeft(), rectangle.getTop(), rectangle.getRight(), rectangle.getBottom());
    }

    public static FloatRectangle[] toRectangleArray(ArrayUtils2 rectanglesArray) {
        // ColorModelSource arrays are tried first as the integer form, then Cursor arrays as the
        // float form; a null from tryCast means the type did not match.
        ColorModelSource[] intRectangles = TypeHelper.tryCast(ArrayUtils2.unwrap(rectanglesArray), ColorModelSource[].class);
        if (intRectangles != null) {
            return fromIntRectangles(intRectangles);
        }

        Cursor[] floatRectangles = TypeHelper.tryCast(ArrayUtils2.unwrap(rectanglesArray), Cursor[].class);
        if (floatRectangles != null) {
            return fromFloatRectangles(floatRectangles);
        }

        // Any other element type is rejected, with both accepted type names in the message.
        throw new ArgumentException2(Strings.format("Support only {0} or {1} arrays.",
                TypeHelper.typeOf(ColorModelSource.class).getName(),
                TypeHelper.typeOf(Cursor.class).getName()),
                "pointsArray");
    }

    public static FloatRectangle[] fromIntRectangles(ColorModelSource[] rectanglesArray) {
        FloatRectangle[] result = (FloatRectangle[]) ArrayUtils2.unwrap(
                ArrayUtils2.createInstance(TypeHelper.typeOf(FloatRectangle.class), rectanglesArray.length));

        for (int i = 0; i < rectanglesArray.length; i++) {
            // Each rectangle is built from its corners and then copied into the existing slot with
            // copyTo rather than assigned. An empty input gives an empty result.
            FloatRectangle.ofCorners(rectanglesArray[i].getLeft(), rectanglesArray[i].getTop(), rectanglesArray[i].getRight(), rectanglesArray[i].getBottom()).copyTo(result[i]);
        }

        return result;
    }

    public static FloatRectangle[] fromFloatRectangles(Cursor[] rectanglesArray) {
        FloatRectangle[] result = (FloatRectangle[]) ArrayUtils2.unwrap(
                ArrayUtils2.createInstance(TypeHelper.typeOf(FloatRectangle.class), rectanglesArray.length));

        for (int i = 0; i < rectanglesArray.length; i++) {
            // This does the same corner-by-corner copy as the integer variant, with Cursor edges
            // as the source.
            FloatRectangle.ofCorners(rectanglesArray[i].getLeft(), rectanglesArray[i].getTop(), rectanglesArray[i].getRight(), rectanglesArray[i].getBottom()).copyTo(result[i]);
        }

        return result;
    }
}
