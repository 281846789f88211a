/*
 * Converts rectangles into FloatRectangle values by their left, top, right and bottom edges.
 * toRects unwraps a SystemArray and sends a Rectangle2[] to fromFloatRects or a RectangleF2[] to
 * fromRects. Any other array type makes it throw ArgumentException2. Both array methods allocate
 * the result through SystemArray.createInstance and then fill each element in place.
 */
package com.belvovio.viewer.internal.vendor.lib.drawing.api.converters;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;
import com.belvovio.viewer.internal.vendor.lib.drawing.system.exceptions.ArgumentException2;

public class RectConverter
{
	public static FloatRectangle toRect(RectangleF2 r)
	{
		// Right and bottom are passed instead of width and height because fromLTRB takes edge
		// coordinates; a RectangleF2 at (1,2) with right 5 and bottom 8 keeps those edges.
		return FloatRectangle.fromLTRB(r.getX(), r.getY(), r.getRight(), r.getBottom());
	}

	public static FloatRectangle[] toRects(SystemArray rectsArray)
	{
		Rectangle2[] r2Array = TypeHelper.asType(SystemArray.unwrap(rectsArray), Rectangle2[].class);

		if (r2Array != null)
		{
			return fromFloatRects(r2Array);
		}

		RectangleF2[] rf2Array = TypeHelper.asType(SystemArray.unwrap(rectsArray), RectangleF2[].class);

		if (rf2Array != null)
		{
			return fromRects(rf2Array);
		}

		throw new ArgumentException2(StringHelper.format("Support only {0} or {1} arrays.",
														new Object[]{TypeHelper.typeOf(Rectangle2.class).getName(),
														TypeHelper.typeOf(RectangleF2.class).getName()}),
									"pointsArray");
	}

	public static FloatRectangle[] fromFloatRects(Rectangle2[] rects)
	{
		FloatRectangle[] r = (FloatRectangle[])SystemArray.unwrap(SystemArray.createInstance(TypeHelper.typeOf(FloatRectangle.class), rects.length));

		for (int index = 0; index < rects.length; index++)
		{
			// Each rectangle is built by fromLTRB and copied into the element that createInstance
			// already placed in the array; an empty input yields an empty array.
			FloatRectangle.fromLTRB(rects[index].getX(), rects[index].getY(), rects[index].getRight(), rects[index].getBottom()).copyTo(r[index]);
		}

		return r;
	}

	public static FloatRectangle[] fromRects(RectangleF2[] rects)
	{
		FloatRectangle[] r = (FloatRectangle[])SystemArray.unwrap(SystemArray.createInstance(TypeHelper.typeOf(FloatRectangle.class), rects.length));

		for (int index = 0; index < rects.length; index++)
		{
			FloatRectangle.fromLTRB(rects[index].getX(), rects[index].getY(), rects[index].getRight(), rects[index].getBottom()).copyTo(r[index]);
		}

		return r;
	}
}
