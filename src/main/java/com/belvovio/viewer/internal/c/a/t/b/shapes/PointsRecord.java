/*
 * Shared reader for point lists with 32-bit coordinates: a 16-byte bounds rectangle, a 4-byte
 * count, then 8 bytes per point; subclasses choose how the points are drawn.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class PointsRecord extends Record
{

	Rectangle bounds;
	Point[] points;

	@Override
	public void readBody(byte[] b, int offset, int size) throws ImageException2, IOException
	{
		bounds = BinaryUtils.readRect(b, offset);
		offset += 16;

		int numPoints = BinaryUtils.readInt(b, offset);
		offset += 4;

		// With 5 points, 40 point bytes plus the 20-byte header need size of at least 60; the long
		// product keeps large counts from wrapping.
		if (numPoints < 0 || numPoints * 8L > size - 20)
		{
			throw new IOException("Error reading points");
		}

		points = new Point[numPoints];

		for (int i = 0; i < points.length; i++, offset += 8)
		{
			points[i] = BinaryUtils.readPoint(b, offset);
		}
	}
}
