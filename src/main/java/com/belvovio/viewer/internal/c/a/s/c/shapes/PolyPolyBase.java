/*
 * Parses a group of point lists: a bounding rectangle, a list count, a total point count, a table
 * of per-list counts, then every point as a pair of 16-bit values. All counts are checked against
 * len before any point is read, and the points are read only after the whole table, so the offset
 * passes through the table first.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class PolyPolyBase extends RecordBase
{
    Rectangle bounds;

	Point[][] polyPoints;
	int pointCount;

	@Override
	public void parse(byte[] buf, int start, int len) throws ViewerException, IOException
	{
		int offset = start;
		
		this.bounds = ByteReader.readRectangle(buf, offset); offset += 16;
		
		int polyCount = ByteReader.readInt(buf, offset); offset += 4;
		// The header is 24 bytes and each table entry takes 4, so the list count cannot exceed
		// (len-24)/4.
		if (polyCount < 0 || polyCount > (len - 24) / 4)
		{
			throw new IOException("Can't read PolyPoly");
		}
		
		this.pointCount = ByteReader.readInt(buf, offset); offset += 4;

		// Points that fit after the table; for example, len 52 with 2 lists gives (52-24-8)/4 = 5,
		// so counts 2 and 3 pass and then sum to a pointCount of 5.
		long available = (len - 24 - polyCount * 4L) / 4;
		this.polyPoints = new Point[polyCount][];
		int count = 0;
		for (int i = 0; i < polyCount; i++)
		{
			int pCount = ByteReader.readInt(buf, offset); offset += 4;
			if (pCount < 0 || (long) count + pCount > available)
			{
				throw new IOException("Can't read PolyPoly");
			}
			this.polyPoints[i] = new Point[pCount];
			count += pCount;
		}
		// The per-list counts must add up exactly to the declared total, or parsing fails.
		if (count != this.pointCount)
		{
			throw new IOException("Can't read PolyPoly");
		}

		for (int i = 0; i < this.polyPoints.length; i++)
		{
			for (int j = 0; j < this.polyPoints[i].length; j++)
	        {
				this.polyPoints[i][j] = ByteReader.readShortPoint(buf, offset); offset += 4;
	        }
		}
	}
}
