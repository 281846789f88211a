package com.belvovio.viewer.internal.core.lib.shared.graphics.converters;

import com.belvovio.viewer.internal.core.lib.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.lib.shared.graphics.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * The Class RectangleConverter.
 */
public class RectangleConverter
{

	/**
	 * Converts a geometry RectangleF2 rectangle to a drawing RectangleF2 rectangle.
	 *
	 * @param rect
	 *            The source rectangle.
	 *
	 * @return The result rectangle.
	 */
	public static RectangleF2 toRectangle(com.belvovio.viewer.internal.core.lib.shared.graphics.geometry.RectangleF2 rect)
	{
		// Built from edges rather than size; e.g. x 2 and width 3 give right 5.
		return RectangleF2.fromLTRB(rect.getX(), rect.getY(), rect.getRight(), rect.getBottom());
	}

	/**
	 * Convert array of rectangles to array of RectangleF2.
	 *
	 * @param source
	 *            The source array.
	 *
	 * @return The result array.
	 */
	public static RectangleF2[] toRectangles(SystemArray source)
	{
		// A null from the cast means the elements are not Rectangle2, and the geometry RectangleF2
		// form is tried next.
		Rectangle2[] rects = TypeUtil.cast(SystemArray.asArray(source), Rectangle2[].class);
		if (rects != null)
		{
			return RectangleConverter.toRectangles(rects);
		}

		com.belvovio.viewer.internal.core.lib.shared.graphics.geometry.RectangleF2[] rectFs = TypeUtil.cast(SystemArray.asArray(source), com.belvovio.viewer.internal.core.lib.shared.graphics.geometry.RectangleF2[].class);
		if (rectFs != null)
		{
			return RectangleConverter.toRectangles(rectFs);
		}

		// Any other element type is rejected, including arrays of the drawing RectangleF2 itself.
		throw new ArgumentException2(StringUtil.format("Support only {0} or {1} arrays.", new Object[] { TypeUtil.typeOf(Rectangle2.class).getFullName(),
				TypeUtil.typeOf(com.belvovio.viewer.internal.core.lib.shared.graphics.geometry.RectangleF2.class).getFullName() }), "pointsArray");
	}

	/**
	 * Convert array of Rectangle2 to array of RectangleF2.
	 *
	 * @param rects
	 *            The source array.
	 *
	 * @return The result array.
	 */
	public static RectangleF2[] toRectangles(Rectangle2[] rects)
	{
		// The loop below copies into existing elements, so every slot must already hold an
		// instance after createArray. Empty input gives an empty result.
		RectangleF2[] result = (RectangleF2[]) RectangleF2[].class.cast(SystemArray.asArray(SystemArray.createArray(TypeUtil.typeOf(RectangleF2.class), rects.length)));
		for (int index = 0; index < rects.length; index++)
		{
			RectangleF2.fromLTRB(rects[index].getX(), rects[index].getY(), rects[index].getRight(), rects[index].getBottom()).copyTo(result[index]);
		}

		return result;
	}

	/**
	 * Convert array of rectangles to array of RectangleF2.
	 *
	 * @param rectFs
	 *            The source array.
	 *
	 * @return The result array.
	 */
	public static RectangleF2[] toRectangles(com.belvovio.viewer.internal.core.lib.shared.graphics.geometry.RectangleF2[] rectFs)
	{
		// The loop below copies into existing elements, so every slot must already hold an
		// instance after createArray. Empty input gives an empty result.
		RectangleF2[] result = (RectangleF2[]) RectangleF2[].class.cast(SystemArray.asArray(SystemArray.createArray(TypeUtil.typeOf(RectangleF2.class), rectFs.length)));
		for (int index = 0; index < rectFs.length; index++)
		{
			RectangleF2.fromLTRB(rectFs[index].getX(), rectFs[index].getY(), rectFs[index].getRight(), rectFs[index].getBottom()).copyTo(result[index]);
		}

		return result;
	}
}
