/*
 * Reads points stored as two signed 16-bit values each.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.io5.BinaryReader;

public class PointReader2
{
	/**
	 * Fills an Array2-created array by copying each read point into its element; five points
	 * consume 20 bytes.
	 */
	public static Point2[] readPoints(int pointCount, BinaryReader reader)
	{
		Point2[] points = (Point2[]) Array2.toJavaArray(Array2.createInstance(TypeHelper.fromClass(Point2.class), pointCount));
		for (int i = 0; i < points.length; i++)
		{
			new Point2(reader.readInt16(), reader.readInt16()).copyInto(points[i]);
		}

		return points;
	}

	/**
	 * Unlike readPoints, this needs an instance, though it uses no state.
	 */
	public final Point2 readPoint(BinaryReader reader)
	{
		return new Point2(reader.readInt16(), reader.readInt16());
	}
}
