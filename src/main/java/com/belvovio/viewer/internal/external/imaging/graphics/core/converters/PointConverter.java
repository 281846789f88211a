package com.belvovio.viewer.internal.external.imaging.graphics.core.converters;

import com.belvovio.viewer.internal.external.imaging.graphics.system.ArgumentException2;
import com.belvovio.viewer.internal.external.imaging.graphics.system.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.external.imaging.graphics.core.drawing.Point;
import com.belvovio.viewer.internal.external.imaging.graphics.core.drawing.PointF;
import com.belvovio.viewer.internal.external.imaging.graphics.core.geometry.PointValue;
import com.belvovio.viewer.internal.external.imaging.graphics.core.lang.ManagedArray;
import com.belvovio.viewer.internal.external.imaging.graphics.core.lang.Strings;
import com.belvovio.viewer.internal.external.imaging.graphics.core.util.UnsignedShift;

/// <summary>
/// Converts point types to PointValue.
/// </summary>
public class PointConverter
{
	/**
	 * X and Y are copied with no scaling or offset.
	 */
	public static PointValue toPoint(PointF pointF)
	{
		return new PointValue(pointF.getX(), pointF.getY());
	}

	/// Converting Point or PointF based arrays to PointValue[].
	///
	/// <param name="coordinates">Point[] or PointF[] array.</param>
	/// <param name="relative">Points are relative?</param>
	/// <param name="closed">Is path closed?</param>
	/// <returns>Converted PointValue[] points array.</returns>
	public static PointValue[] toPoints(ManagedArray coordinates, boolean relative, boolean closed)
	{
		// Point[] is tried before PointF[]; any other element type throws ArgumentException2
		// naming both types. An empty array is rejected by the offset check.
		Point[] points = UnsignedShift.asType(ManagedArray.toJavaArray(coordinates), Point[].class);
		if (points != null) return toPointsFromX(points, 0, coordinates.getLength(), relative, closed);

		PointF[] points2 = UnsignedShift.asType(ManagedArray.toJavaArray(coordinates), PointF[].class);
		if (points2 != null) return toPointsFromY(points2, 0, coordinates.getLength(), relative, closed);

		throw new ArgumentException2(Strings.format("Support only {0} or {1} arrays.",
			new Object[]{UnsignedShift.typeOf(Point.class).getName(),
			UnsignedShift.typeOf(PointF.class).getName()}), "pointsArray");
	}

	/// Converting an array of Point[], select its part and convert to PointValue.
	///
	/// <param name="pointsArray">Point[] to process.</param>
	/// <param name="offset">The offset in array from which to begin selection.</param>
	/// <param name="count">The count of elements to be selected.</param>
	/// <param name="isRelative">Points are relative?</param>
	/// <param name="isClosed">Is path closed?</param>
	/// <returns>Converted selected PointValue[] points array.</returns>
	public static PointValue[] toPointsFromX(Point[] pointsArray, int offset, int count, boolean isRelative, boolean isClosed)
	{
		// Valid offsets are 0 to length - 1, so an empty array always throws, even when count is
		// 0.
		if (offset < 0 || offset > (pointsArray.length - 1))
			throw new ArgumentOutOfRangeException2("offset");
		// offset + count must not exceed the length; with length 5 and offset 2, count may be at
		// most 3.
		if ((offset + count) > (pointsArray.length))
			throw new ArgumentOutOfRangeException2("count");

		// A closed path gets one extra slot, which receives a copy of the first point.
		PointValue[] retValue = (PointValue[])ManagedArray.toJavaArray(ManagedArray.createInstance(UnsignedShift.typeOf(PointValue.class), count + (isClosed ? 1 : 0)));

		// Each point is offset only by the previous raw input point, not by a running total:
		// (1,1),(2,0),(3,3) become (1,1),(3,1),(5,3).
		if (isRelative)
		{
			float lineToX = 0.0f;
			float lineToY = 0.0f;
			for (int i = 0; i < count; i++)
			{
				// Integer coordinates become float here, so magnitudes above 16,777,216 may lose
				// precision.
				retValue[i] = new PointValue(pointsArray[i + offset].getX() + lineToX, pointsArray[i + offset].getY() + lineToY);
				lineToX = pointsArray[i + offset].getX();
				lineToY = pointsArray[i + offset].getY();
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
				retValue[i] = new PointValue(pointsArray[i + offset].getX(), pointsArray[i + offset].getY());
		}

		// copyTo fills the existing last element instead of replacing it.
		if (isClosed)
			retValue[0].copyTo(retValue[retValue.length - 1]);

		return retValue;
	}

	/// Converting an array of PointF[], select its part and convert to PointValue.
	///
	/// <param name="pointsArray">PointF[] to process.</param>
	/// <param name="offset">The offset in array from which to begin selection.</param>
	/// <param name="count">The count of elements to be selected.</param>
	/// <param name="isRelative">Points are relative?</param>
	/// <param name="isClosed">Is path closed?</param>
	/// <returns>Converted selected PointValue[] points array.</returns>
	public static PointValue[] toPointsFromY(PointF[] pointsArray, int offset, int count, boolean isRelative, boolean isClosed)
	{
		// Same bounds, relative-offset and closing rules as toPointsFromX, applied to float input.
		if (offset < 0 || offset > (pointsArray.length - 1))
			throw new ArgumentOutOfRangeException2("offset");
		if ((offset + count) > (pointsArray.length))
			throw new ArgumentOutOfRangeException2("count");

		PointValue[] retValue = (PointValue[])ManagedArray.toJavaArray(ManagedArray.createInstance(UnsignedShift.typeOf(PointValue.class), count + (isClosed ? 1 : 0)));

		if (isRelative)
		{
			float lineToX = 0.0f;
			float lineToY = 0.0f;
			for (int i = 0; i < count; i++)
			{
				retValue[i] = new PointValue(pointsArray[i + offset].getX() + lineToX, pointsArray[i + offset].getY() + lineToY);
				lineToX = pointsArray[i + offset].getX();
				lineToY = pointsArray[i + offset].getY();
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
				retValue[i] = new PointValue(pointsArray[i + offset].getX(), pointsArray[i + offset].getY());
		}

		if (isClosed)
			retValue[0].copyTo(retValue[retValue.length - 1]);

		return retValue;
	}
}
