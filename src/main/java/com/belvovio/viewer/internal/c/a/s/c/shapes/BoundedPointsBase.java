/*
 * Parses a bounding rectangle, a 32-bit point count and that many points stored as pairs of 16-bit
 * values, for subclasses that render the resulting points array.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class BoundedPointsBase extends RecordBase
{
    Rectangle bounds;

	Point[] points;
	
	@Override
	public void parse(byte[] buf, int start, int len) throws ViewerException, IOException
	{
		int offset = start;
		
		this.bounds = ByteReader.readRectangle(buf, offset); offset += 16;

		int count = ByteReader.readInt(buf, offset); offset += 4;
		// The fixed header is 20 bytes (16 for the rectangle, 4 for the count) and each point
		// takes 4, so len 32 allows at most 3 points; the long multiply keeps a huge count from
		// overflowing, and a negative count also fails.
		if (count < 0 || count * 4L > len - 20)
		{
			throw new IOException("Error reading points");
		}

		this.points = new Point[count];
		for (int i = 0; i < this.points.length; i++)
		{
			this.points[i] = ByteReader.readShortPoint(buf, offset); offset += 4;
		}
	}
}
