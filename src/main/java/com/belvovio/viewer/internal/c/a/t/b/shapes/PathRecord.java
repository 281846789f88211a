/*
 * Reads a path record with 32-bit point coordinates: bounds, point count, all points, then one tag
 * byte per point; PathBaseRecord builds and draws the path.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

import java.awt.Point;
import java.io.IOException;

/**
 * Path record whose points have 32-bit coordinates, followed by one type byte per point.
 */
public final class PathRecord extends PathBaseRecord
{
	@Override
	public void readBody(byte[] b, int offset, int size) throws ImageException2, IOException
	{
		bounds = BinaryUtils.readRect(b, offset);

		offset += 16;

		int i;
		int n = BinaryUtils.readInt(b, offset);
		offset += 4;

		// Each point needs 8 coordinate bytes plus a tag byte after the 20-byte header, so 4
		// points need size of at least 56.
		if (n < 0 || n * 9L > size - 20)
		{
			throw new IOException("Error reading path");
		}

		tags = new byte[n];
		points = new Point[n];

		for (i = 0; i < n; i++, offset += 8)
		{
			points[i] = BinaryUtils.readPoint(b, offset);
		}

		for (i = 0; i < n; i++, offset++)
		{
			tags[i] = (byte) b[offset];
		}
	}

	@Override
	public int getRecordCount()
	{
		return 56;
	}
}
