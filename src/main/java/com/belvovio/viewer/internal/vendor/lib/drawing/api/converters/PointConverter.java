/*
 * Converts point data into FloatPoint values. toPoint maps a single PointF2. toPoints checks what
 * a SystemArray wraps, sends a Point2[] or a PointF2[] to the matching copyPoints overload, and
 * rejects any other type. Both copyPoints overloads follow the same steps: they check the
 * requested window and allocate the output through SystemArray.createInstance. They then fill it
 * with plain copies or with each point shifted by its predecessor, and can append a closing point
 * equal to the first.
 */
package com.belvovio.viewer.internal.vendor.lib.drawing.api.converters;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PointF2;
import com.belvovio.viewer.internal.vendor.lib.drawing.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.vendor.lib.drawing.system.exceptions.ArgumentOutOfRangeException2;

public class PointConverter
{
	public static FloatPoint toPoint(PointF2 p)
	{
		return new FloatPoint(p.getX(), p.getY());
	}

	public static FloatPoint[] toPoints(SystemArray pointsArray, boolean makeClone, boolean closed)
	{
		// A null from asType means the wrapped array is not a Point2[], so the PointF2[] check
		// runs next.
		Point2[] p2Array = TypeHelper.asType(SystemArray.unwrap(pointsArray), Point2[].class);

		if (p2Array != null)
		{
			return copyPoints(p2Array, 0, pointsArray.getLength(), makeClone, closed);
		}
		else
		{
			PointF2[] pf2Array = TypeHelper.asType(SystemArray.unwrap(pointsArray), PointF2[].class);

			if (pf2Array != null)
			{
				return copyPoints(pf2Array, 0, pointsArray.getLength(), makeClone, closed);
			}
			else
			{
				throw new ArgumentException2(StringHelper.format("Support only {0} or {1} arrays.",
																new Object[]{TypeHelper.typeOf(Point2.class).getName(),
																TypeHelper.typeOf(PointF2.class).getName()}),
											"pointsArray");
			}
		}
	}

	public static FloatPoint[] copyPoints(Point2[] points, int offset, int count, boolean makeClone,
								  		boolean closed)
	{
		// The offset must index an existing element, so an empty source array is rejected here
		// even when count is 0.
		if ((offset < 0) || (offset > points.length - 1))
		{
			throw new ArgumentOutOfRangeException2("offset");
		}

		if (offset + count > points.length)
		{
			throw new ArgumentOutOfRangeException2("count");
		}

		// When closed is set, one extra slot is allocated to hold the copy of the first point.
		FloatPoint[] p = (FloatPoint[])SystemArray.unwrap(SystemArray.createInstance(TypeHelper.typeOf(FloatPoint.class), count + (closed ? 1 : 0)));

		if (makeClone)
		{
			// With makeClone, each output point is its input point plus the previous input point,
			// not a running total: inputs (1,1),(2,3),(4,4) give (1,1),(3,4),(6,7).
			float x = 0f;
			float y = 0f;

			for (int index = 0; index < count; index++)
			{
				p[index] = new FloatPoint(points[index + offset].getX() + x, points[index + offset].getY() + y);
				x = points[index + offset].getX();
				y = points[index + offset].getY();
			}
		}
		else
		{
			for (int index = 0; index < count; index++)
			{
				p[index] = new FloatPoint(points[index + offset].getX(), points[index + offset].getY());
			}
		}

		if (closed)
		{
			// copyTo writes the first point's values into the trailing element that createInstance
			// allocated.
			p[0].copyTo(p[p.length - 1]);
		}

		return p;
	}

	/**
	 * Applies the same checks and output rules as the Point2 overload, but reads float
	 * coordinates.
	 */
	public static FloatPoint[] copyPoints(PointF2[] points, int offset, int count, boolean makeClone,
								  		boolean closed)
	{
		if ((offset < 0) || (offset > points.length - 1))
		{
			throw new ArgumentOutOfRangeException2("offset");
		}

		if (offset + count > points.length)
		{
			throw new ArgumentOutOfRangeException2("count");
		}

		FloatPoint[] p = (FloatPoint[])SystemArray.unwrap(SystemArray.createInstance(TypeHelper.typeOf(FloatPoint.class), count + (closed ? 1 : 0)));

		if (makeClone)
		{
			float x = 0f;
			float y = 0f;

			for (int index = 0; index < count; index++)
			{
				p[index] = new FloatPoint(points[index + offset].getX() + x, points[index + offset].getY() + y);
				x = points[index + offset].getX();
				y = points[index + offset].getY();
			}
		}
		else
		{
			for (int index = 0; index < count; index++)
			{
				p[index] = new FloatPoint(points[index + offset].getX(), points[index + offset].getY());
			}
		}

		if (closed)
		{
			p[0].copyTo(p[p.length - 1]);
		}

		return p;
	}
}
