/*
 * Base for records that hold several point lists with 8-byte coordinates. The layout is 16-byte
 * bounds, a list count, a total point count, one 4-byte length per list, then every point in list
 * order. Subclasses supply only the type and the renderCore call that consumes polyPoints.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class FloatPolyPolygonRecord extends Record {
    Rectangle bounds;
	/**
	 * Total points across all lists. writeTo writes it as stored, so it must equal the sum of the
	 * polyPoints row lengths, or readData will reject the output.
	 */
	int pointCount;
	Point[][] polyPoints;
		
	@Override
    public void readData(byte[] data, int offset, int length) throws GraphicsException, java.io.IOException {
		this.bounds = ByteUtils.readRectangle(data, offset);
		offset += 16;
		int numberOfPolys = ByteUtils.readInt(data, offset);
		offset += 4;
		this.pointCount = ByteUtils.readInt(data, offset);
		offset +=4;

		// This is an upper bound on the body before any list length is read. For example, 2 lists
		// of 3 points in total need 8 + 24 = 32 bytes beyond the 24-byte header, so the length
		// must be at least 56.
		if (numberOfPolys < 0 || pointCount < 0
				|| (long) numberOfPolys * 4 + (long) pointCount * 8 > length - 24) {
			throw new IOException("Can't read PolyPoly");
		}

		polyPoints = new Point[numberOfPolys][];
		int count = 0;
		
		for (int i = 0; i < polyPoints.length; i++) {
			int n = ByteUtils.readInt(data, offset);
			offset += 4;
			// Capping n at the points still unassigned keeps the running total from passing
			// pointCount, so no single list can claim more than remains.
			if (n < 0 || n > pointCount - count) {
				throw new IOException("Can't read PolyPoly");
			}
			polyPoints[i] = new Point[n];
			count += n;
		}
		
		// The lists must use every declared point exactly. Lengths of 1 and 1 with pointCount 3
		// fail here.
		if (count != pointCount) {
			throw new IOException("Can't read PolyPoly");
		}
		
		// Points are read only after all lengths have been validated, so rows are already sized
		// when they are filled.
		for (int j = 0; j < polyPoints.length; j++) {
			for (int i = 0; i < polyPoints[j].length; i++) {
				polyPoints[j][i] = ByteUtils.readPoint(data, offset);
				offset += 8;
			}
		}
    }
	
    @Override
    public int getDataSize() {
		// 4*6 covers the 24 header bytes, plus 4 per list and 8 per point. For 2 lists and 3
		// points this gives 32 + 24 = 56.
		return 4*(6+(polyPoints != null ? polyPoints.length : 0)) + pointCount * 8;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
		ByteUtils.writeRectangle(data, offset, this.bounds);
		offset += 16;
		// polyPoints must be non-null here, unlike in getDataSize.
		ByteUtils.writeInt(data, offset, polyPoints.length);
		offset += 4;
		ByteUtils.writeInt(data, offset, this.pointCount);
		offset += 4;
		
		for (int i = 0; i < polyPoints.length; i ++) {
			ByteUtils.writeInt(data, offset, polyPoints[i].length);
			offset += 4;
		}
		
		for (int j = 0; j < polyPoints.length; j++) {
			for (int i = 0; i < polyPoints[j].length; i++) {
				ByteUtils.writePoint(data, offset, polyPoints[j][i]);
				offset += 8;
			}
		}
		
		return offset;
    }
}
