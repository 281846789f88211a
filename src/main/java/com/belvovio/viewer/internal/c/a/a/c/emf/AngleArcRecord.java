/*
 * Parses an angle-arc record and replays it as an open arc. readData must run first: it fills the
 * center, radius and both angles from the record bytes. playRecord then builds the circle's
 * bounding square from those fields and hands the arc to the recorder's drawShape.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.awt.Point;
import java.awt.geom.Arc2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AngleArcRecord extends RecordParser
{
	Point center;
	int radius;
	float startAngle;
	float sweepAngle;

	@Override
	public void readData(byte[] state, int dataIndex, int dataSize) throws StreamException, IOException
	{
		center = ByteReader.readPointInt(state, dataIndex);
		dataIndex += 8;
		radius = ByteReader.readInt(state, dataIndex);
		dataIndex += 4;
		// The two angles are 32-bit little-endian floats that follow the 12 bytes of center and
		// radius.
		ByteBuffer buffer = ByteBuffer.wrap(state, dataIndex, 8).order(ByteOrder.LITTLE_ENDIAN);
		startAngle = buffer.getFloat();
		sweepAngle = buffer.getFloat();
	}

	public int getType()
	{
		return 0x29;
	}

	@Override
	public void playRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int commentSize) throws StreamException
	{
		// The bounds are the square around the center; center (10,20) with radius 5 gives x 5, y
		// 15, width and height 10. Arc2D takes both angles in degrees.
		Arc2D.Float arc = new Arc2D.Float(center.x - radius, center.y - radius, radius * 2, radius * 2,
				startAngle, sweepAngle, Arc2D.OPEN);
		recorder.drawShape(arc);
	}
}
