/*
 * Shared reader for several point lists with 16-bit coordinates: bounds, list count and total
 * point count, then one count per list, then all points list after list; subclasses draw
 * polyPoints.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class IntPolyPolyRecord extends Record
{

	Rectangle bounds;
	int totalPoints;
	Point[][] polyPoints;

	@Override
	public void readBody(byte[] b, int offset, int size) throws ImageException2, IOException
	{
		bounds = BinaryUtils.readRect(b, offset);
		offset += 16;

		int nPoly = BinaryUtils.readInt(b, offset);
		offset += 4;

		totalPoints = BinaryUtils.readInt(b, offset);
		offset += 4;

		// Each list count and each point take 4 bytes after the 24-byte header; 2 lists with 5
		// points need 8 + 20 = 28 bytes, so size must be at least 52.
		if (nPoly < 0 || totalPoints < 0 || nPoly * 4L + totalPoints * 4L > size - 24)
		{
			throw new IOException("Can't read PolyPoly");
		}

		polyPoints = new Point[nPoly][];

		int processedPoints = 0;

		for (int i = 0; i < nPoly; i++)
		{
			int count = BinaryUtils.readInt(b, offset);
			offset += 4;

			// Keeps the running sum within totalPoints; a count of 0 yields an empty list.
			if (count < 0 || count > totalPoints - processedPoints)
			{
				throw new IOException("Can't read PolyPoly");
			}

			polyPoints[i] = new Point[count];
			processedPoints += count;
		}

		// Counts adding up to less than the declared total are rejected too, so totalPoints always
		// equals the points read.
		if (processedPoints != totalPoints)
		{
			throw new IOException("Can't read PolyPoly");
		}

		for (int i = 0; i < polyPoints.length; i++)
		{
			for (int j = 0; j < polyPoints[i].length; j++, offset += 4)
			{
				polyPoints[i][j] = BinaryUtils.readShortPoint(b, offset);
			}
		}
	}
}
