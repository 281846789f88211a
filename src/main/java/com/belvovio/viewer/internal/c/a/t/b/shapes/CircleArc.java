/*
 * Decodes an arc record given as a centre point, a radius and two little-endian float angles, then
 * strokes it as an open arc; readBody must run before renderRecord uses these fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.awt.Point;
import java.awt.geom.Arc2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Represents circle arc.
 */
public final class CircleArc extends Record
{
	Point center;
	int radius;

	float startAngle;
	float sweepAngle;

	@Override
	public void readBody(byte[] b, int offset, int size) throws ImageException2, IOException
	{
		center = BinaryUtils.readPoint(b, offset);
		offset += 8;
		radius = BinaryUtils.readInt(b, offset);
		offset += 4;

		// wrap sets the buffer position to offset, so the two floats are the 8 bytes after the
		// radius; wrap throws IndexOutOfBoundsException when fewer than 8 bytes remain in the
		// array.
		ByteBuffer bb = ByteBuffer.wrap(b, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
		startAngle = bb.getFloat();
		sweepAngle = bb.getFloat();
	}

	@Override
	public int getRecordCount()
	{
		return 41;
	}

	@Override
	public void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offsetInPool) throws ImageException2 {
		// The frame is the square around the centre: centre (50,50) with radius 10 gives x=40,
		// y=40, width and height 20, and OPEN leaves the ends unjoined.
		renderer.drawShape(new Arc2D.Float(center.x - radius, center.y - radius, radius * 2, radius * 2, startAngle, sweepAngle, Arc2D.OPEN));
	}
}
