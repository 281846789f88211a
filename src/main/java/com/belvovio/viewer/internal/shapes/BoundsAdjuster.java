/*
 * Grows the rectangle in the array's first slot, in place, so that it takes in the given point.
 * The X axis is handled first and then Y, each on its own, so the two axes never affect each
 * other.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;

final class BoundsAdjuster
{
	public static void adjustBounds(RectangleF2[] bounds, PointF2 location)
	{
		adjustX(bounds, location.getX());
		adjustY(bounds, location.getY());
	}

	public static void adjustX(RectangleF2[] bounds, float locX)
	{
		// The right edge is read before X moves, so it stays put. For example, x=10 and width 5
		// (right 15) with locX=4 give width 11 and x=4. A point already inside the box changes
		// nothing.
		if (locX < bounds[0].getX())
		{
			bounds[0].setWidth(bounds[0].getRight() - locX);
			bounds[0].setX(locX);
		}
		else if (locX > bounds[0].getRight())
		{
			bounds[0].setWidth(locX - bounds[0].getX());
		}
	}

	public static void adjustY(RectangleF2[] bounds, float locY)
	{
		// This works the same way as adjustX, but on the vertical axis: the bottom edge is kept
		// and the top is moved up to locY.
		if (locY < bounds[0].getY())
		{
			bounds[0].setHeight(bounds[0].getBottom() - locY);
			bounds[0].setY(locY);
		}
		else if (locY > bounds[0].getBottom())
		{
			bounds[0].setHeight(locY - bounds[0].getY());
		}
	}
}
