/*
 * Turns rectangles into RectangleValue paths. toPath maps a single RectangleF. toPaths unwraps a
 * ManagedArray to its Java array and tries it first as Rectangle[], then as RectangleF[]. It hands
 * a match to fromCArray or fromDArray and raises ArgumentException2 for any other element type.
 * Both array converters allocate a RectangleValue array of the input's length through
 * ManagedArray. They then fill it index by index with X, Y, width and height.
 */
package com.belvovio.viewer.internal.external.imaging.graphics.core.converters;

import com.belvovio.viewer.internal.external.imaging.graphics.system.ArgumentException2;
import com.belvovio.viewer.internal.external.imaging.graphics.core.drawing.Rectangle;
import com.belvovio.viewer.internal.external.imaging.graphics.core.drawing.RectangleF;
import com.belvovio.viewer.internal.external.imaging.graphics.core.geometry.RectangleValue;
import com.belvovio.viewer.internal.external.imaging.graphics.core.lang.ManagedArray;
import com.belvovio.viewer.internal.external.imaging.graphics.core.lang.Strings;
import com.belvovio.viewer.internal.external.imaging.graphics.core.util.UnsignedShift;

public class PathConverter
{
	/// <summary>
	/// RectangleF to rectangle path.
	/// </summary>
	/// <param name="rect">The rectangle.</param>
	/// <returns>Single rectangle path.</returns>
	public static RectangleValue toPath(RectangleF rect)
	{
		return RectangleValue.create(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	/// <summary>
	/// Rectangle or RectangleF arrays to paths.
	/// </summary>
	/// <param name="coordinates">Rectangle[] or RectangleF[] array.</param>
	/// <returns>Paths array.</returns>
	public static RectangleValue[] toPaths(ManagedArray coordinates)
	{
		// A null from asType means the array is not a Rectangle[], so control falls through to the
		// RectangleF[] attempt.
		Rectangle[] rects = UnsignedShift.asType(ManagedArray.toJavaArray(coordinates), Rectangle[].class);
		if (rects != null) return fromCArray(rects);

		RectangleF[] floatRects = UnsignedShift.asType(ManagedArray.toJavaArray(coordinates), RectangleF[].class);
		if (floatRects != null) return fromDArray(floatRects);

		// This is reached only when both attempts gave null, and the message names the two
		// accepted types.
		throw new ArgumentException2(Strings.format("Support only {0} or {1} arrays.",
			new Object[]{UnsignedShift.typeOf(Rectangle.class).getName(),
			UnsignedShift.typeOf(RectangleF.class).getName()}), "pointsArray");
	}

	public static RectangleValue[] fromCArray(Rectangle[] rects)
	{
		// The output length equals the input length, so an empty input returns an empty array.
		RectangleValue[] retValue = (RectangleValue[])ManagedArray.toJavaArray(ManagedArray.createInstance(UnsignedShift.typeOf(RectangleValue.class), rects.length));

		for (int i = 0; i < rects.length; i++)
			RectangleValue.create(rects[i].getX(), rects[i].getY(), rects[i].getWidth(), rects[i].getHeight()).copyTo(retValue[i]);

		return retValue;
	}

	public static RectangleValue[] fromDArray(RectangleF[] floatRects)
	{
		RectangleValue[] retValue = (RectangleValue[])ManagedArray.toJavaArray(ManagedArray.createInstance(UnsignedShift.typeOf(RectangleValue.class), floatRects.length));

		// Index i of the input always fills index i of the output, so the original order is kept.
		for (int i = 0; i < floatRects.length; i++)
			RectangleValue.create(floatRects[i].getX(), floatRects[i].getY(), floatRects[i].getWidth(), floatRects[i].getHeight()).copyTo(retValue[i]);

		return retValue;
	}
}
