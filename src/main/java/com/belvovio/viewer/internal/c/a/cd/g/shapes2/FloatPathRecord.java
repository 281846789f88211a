/*
 * Path record type 56 storing its points as full 8-byte pairs, for 9 bytes per point with the type
 * byte. readData fills PathRecord's points and pathTypes arrays. writeTo emits the same layout:
 * bounds, count, points, then type bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.awt.Point;
import java.io.IOException;

public final class FloatPathRecord extends PathRecord {
    @Override
    public void readData(byte[] data, int offset, int length) throws GraphicsException, IOException {
		this.bounds = ByteUtils.readRectangle(data, offset);
		offset += 16;
		int pointCount = ByteUtils.readInt(data, offset);
		offset += 4;
		
		// The long cast prevents overflow in pointCount * 9. For example, a length of 47 leaves 27
		// bytes after the 20-byte header, which is enough for exactly 3 points.
		if (pointCount < 0 || (long) pointCount * 9 > length - 20) {
			throw new IOException("Can't read path");
		}
		
		pathTypes = new byte[pointCount];
		points = new Point[pointCount];
		
		for (int i = 0; i < points.length; i++) {
			points[i] = ByteUtils.readPoint(data, offset);
			offset += 8;
		}
		
		// The type bytes come after the whole point block and line up with the points by index.
		for (int i = 0; i < pathTypes.length; i++) {
			pathTypes[i] = data[offset++];
		}
    }

    @Override
    public int getType() {
        return 56;
    }

    @Override
    public int getDataSize() {
		// Each point costs 8 coordinate bytes plus 1 type byte, and a null points array is treated
		// as empty.
		return 20 + (points != null ? points.length : 0) * 9;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
		ByteUtils.writeRectangle(data, offset, this.bounds);
		offset += 16;
		int pointCount = points != null ? points.length : 0;
		ByteUtils.writeInt(data, offset, pointCount);
		offset += 4;
		
		for (int i = 0; i < pointCount; i++) {
			ByteUtils.writePoint(data, offset, this.points[i]);
			offset += 8;
		}
		
		for (int i = 0; i < pointCount; i++) {
			data[offset] = this.pathTypes[i];
			offset += 1;
		}
		
		return offset;
    }
}
