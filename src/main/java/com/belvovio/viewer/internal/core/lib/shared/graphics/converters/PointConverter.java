package com.belvovio.viewer.internal.core.lib.shared.graphics.converters;

import com.belvovio.viewer.internal.core.lib.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.lib.shared.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.PointF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * The Class PointConverter.
 */
public class PointConverter
{

	/**
	 * Converts PointF2 to FloatPoint.
	 *
	 * @param point
	 *            The point to convert.
	 *
	 * @return The FloatPoint.
	 */
	public static FloatPoint toPoint(PointF2 point)
	{
		return new FloatPoint(point.getX(), point.getY());
	}

	/**
	 * 
	 * Converts a Point2 or PointF2 array to a FloatPoint array. Supports relative points. Supports closed polygon.
	 * 
	 *
	 * @param source
	 *            Source array of points.
	 * @param relative
	 *            true if points are relative.
	 * @param closed
	 *            true if polygon is closed and rotation requires to close it.
	 *
	 * @return FloatPoint points array.
	 */
	public static FloatPoint[] toPoints(SystemArray source, boolean relative, boolean closed)
	{
		// Point2 is tried first and PointF2 second; a null from the cast means no match. The whole
		// array is converted from offset 0, so an empty source fails the offset check.
		Point2[] points2 = TypeUtil.cast(SystemArray.asArray(source), Point2[].class);
		if (points2 != null)
		{
			return PointConverter.toPoints(points2, 0, source.getLength(), relative, closed);
		}

		PointF2[] pointFs = TypeUtil.cast(SystemArray.asArray(source), PointF2[].class);
		if (pointFs != null)
		{
			return PointConverter.toPoints(pointFs, 0, source.getLength(), relative, closed);
		}

		throw new ArgumentException2(StringUtil.format("Support only {0} or {1} arrays.", new Object[] { TypeUtil.typeOf(Point2.class).getFullName(), TypeUtil.typeOf(PointF2.class).getFullName() }), "pointsArray");
	}

	/**
	 * 
	 * Converts a range of a Point2 array to a FloatPoint array. Supports relative points.
	 * 
	 *
	 * @param points2
	 *            The points2 points array.
	 * @param offset
	 *            The index of the first point to convert.
	 * @param count
	 *            The number of points to convert.
	 * @param relative
	 *            Specifies a relative coordinates points without absolute back points.
	 * @param closed
	 *            If a polygon is closed, extend the result array by one point in order to perform polygon finishing. True if polygon is
	 *            closed and rotation requires to close it.
	 * @return FloatPoint points array.
	 */
	public static FloatPoint[] toPoints(Point2[] points2, int offset, int count, boolean relative, boolean closed)
	{
		// Offset must lie in 0 to length-1, so an empty array always throws here, even with count
		// 0.
		if (offset < 0 || offset > points2.length - 1)
		{
			throw new ArgumentOutOfRangeException2("offset");
		}

		// The range offset to offset+count must end within the array.
		if (offset + count > points2.length)
		{
			throw new ArgumentOutOfRangeException2("count");
		}

		// A closed polygon gets one extra slot, e.g. count 4 gives 5 points, the last a copy of
		// the first.
		FloatPoint[] result = (FloatPoint[]) FloatPoint[].class.cast(SystemArray.asArray(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), count + (closed ? 1 : 0))));
		if (relative)
		{
			// Each point is shifted by the source point before it; e.g. (1,1),(2,0) give
			// (1,1),(3,1).
			float previousX = 0;
			float previousY = 0;
			for (int index = 0; index < count; index++)
			{
				result[index] = new FloatPoint(points2[index + offset].getX() + previousX, points2[index + offset].getY() + previousY);
				previousX = points2[index + offset].getX();
				previousY = points2[index + offset].getY();
			}
		}
		else
		{
			for (int index = 0; index < count; index++)
			{
				result[index] = new FloatPoint(points2[index + offset].getX(), points2[index + offset].getY());
			}
		}

		if (closed)
		{
			// Fills the extra slot in place, so that slot must already hold an instance after
			// createArray.
			result[0].copyTo(result[result.length - 1]);
		}

		return result;
	}

	/**
	 * 
	 * Converts a range of a PointF2 array to a FloatPoint array. Supports relative points.
	 * 
	 *
	 * @param pointFs
	 *            The point array.
	 * @param offset
	 *            The index of the first point to convert.
	 * @param count
	 *            The number of points to convert.
	 * @param relative
	 *            Specifies a relative coordinates points without absolute back points.
	 * @param closed
	 *            If a polygon is closed, extend the result array by one point in order to perform polygon finishing. True if polygon is
	 *            closed and rotation requires to close it.
	 * @return FloatPoint points array.
	 */
	public static FloatPoint[] toPoints(PointF2[] pointFs, int offset, int count, boolean relative, boolean closed)
	{
		// Same rules as the Point2 overload: offset in 0 to length-1, so an empty array always
		// throws.
		if (offset < 0 || offset > pointFs.length - 1)
		{
			throw new ArgumentOutOfRangeException2("offset");
		}

		if (offset + count > pointFs.length)
		{
			throw new ArgumentOutOfRangeException2("count");
		}

		// A closed polygon gets one extra slot, which ends up holding a copy of the first point.
		FloatPoint[] result = (FloatPoint[]) FloatPoint[].class.cast(SystemArray.asArray(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), count + (closed ? 1 : 0))));
		if (relative)
		{
			// Each point is shifted by the source point before it; e.g. (1,1),(2,0) give
			// (1,1),(3,1).
			float previousX = 0;
			float previousY = 0;
			for (int index = 0; index < count; index++)
			{
				result[index] = new FloatPoint(pointFs[index + offset].getX() + previousX, pointFs[index + offset].getY() + previousY);
				previousX = pointFs[index + offset].getX();
				previousY = pointFs[index + offset].getY();
			}
		}
		else
		{
			for (int index = 0; index < count; index++)
			{
				result[index] = new FloatPoint(pointFs[index + offset].getX(), pointFs[index + offset].getY());
			}
		}

		if (closed)
		{
			// Fills the extra slot in place, so that slot must already hold an instance after
			// createArray.
			result[0].copyTo(result[result.length - 1]);
		}

		return result;
	}
}
