/*
 * Parses records that hold several polygons or polylines with 16-bit coordinates into a jagged
 * Point array, which subclasses replay. After the bounds, the polygon count and the total point
 * count, it reads one count per polygon and then all points as consecutive 4-byte pairs.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class PolyPoly16RecordBase extends RecordParser
{
	Rectangle bounds;
	int pointCount;
	Point[][] polyPoints;

	@Override
	public void readData(byte[] state, int dataIndex, int dataSize) throws StreamException, IOException
	{
		bounds = ByteReader.readRectInt(state, dataIndex);
		dataIndex += 16;
		int numberOfPolygons = ByteReader.readInt(state, dataIndex);
		dataIndex += 4;
		this.pointCount = ByteReader.readInt(state, dataIndex);
		dataIndex += 4;
		int available = state.length - dataIndex;

		// Rejects counts that cannot fit in the bytes left: 4 per polygon count plus 4 per point.
		// This also caps the array sizes before anything is allocated.
		if (numberOfPolygons < 0 || numberOfPolygons > available / 4
				|| this.pointCount < 0 || this.pointCount > (available - numberOfPolygons * 4) / 4)
		{
			throw new IOException("Can't read PolyPoly");
		}

		this.polyPoints = new Point[numberOfPolygons][];
		int totalPointCount = 0;

		for (int i = 0; i < numberOfPolygons; i++)
		{
			int pointCountValue = ByteReader.readInt(state, dataIndex);
			dataIndex += 4;

			// Each per-polygon count must fit in what remains of the declared total, so a negative
			// or excess count fails early.
			if (pointCountValue < 0 || pointCountValue > this.pointCount - totalPointCount)
			{
				throw new IOException("Can't read PolyPoly");
			}

			this.polyPoints[i] = new Point[pointCountValue];
			totalPointCount += pointCountValue;
		}

		// The per-polygon counts must add up exactly to the declared total; for example, counts 3
		// and 2 require a total of 5.
		if (totalPointCount != this.pointCount)
		{
			throw new IOException("Can't read PolyPoly");
		}

		for (int i = 0; i < this.polyPoints.length; i++)
		{
			for (int j = 0; j < this.polyPoints[i].length; j++)
			{
				this.polyPoints[i][j] = ByteReader.readPointShort(state, dataIndex);
				dataIndex += 4;
			}
		}
	}
}
