/*
 * Shared parsing and geometry for arc records that store a bounding rectangle plus a start and an
 * end point. readData reads the 16-byte rectangle and two 8-byte points. During playback,
 * subclasses call createArc, which turns the two points into a start angle and an extent for an
 * Arc2D of the requested closure type.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

public abstract class ArcRecordBase extends RecordParser
{
	Rectangle bounds;
	Point startPoint;
	Point endPoint;

	@Override
	public void readData(byte[] state, int dataIndex, int dataSize)
			throws StreamException, IOException
	{
		bounds = ByteReader.readRectInt(state, dataIndex);
		dataIndex += 16;
		startPoint = ByteReader.readPointInt(state, dataIndex);
		dataIndex += 8;
		endPoint = ByteReader.readPointInt(state, dataIndex);
		dataIndex += 8;
	}

	protected final Arc2D.Float createArc(int arcDirection, int endType)
	{
		float startAngle = angleOf(startPoint);
		float endAngle = angleOf(endPoint);

		// direction 2 sweeps clockwise, so the extent becomes negative
		if (arcDirection == 2)
		{
			if (endAngle > startAngle)
			{
				endAngle = endAngle - 360;
			}
		}
		else if (endAngle < startAngle)
		{
			// Any other direction keeps the extent positive: start 300 and end 30 give end 390 and
			// extent 90.
			endAngle = endAngle + 360;
		}

		float angleExtent = endAngle - startAngle;

		// Coinciding start and end angles produce a full circle rather than an empty arc.
		if (Math.abs(angleExtent) < 1E-4)
		{
			angleExtent = 360;
		}

		return new Arc2D.Float(bounds, startAngle, angleExtent, endType);
	}

	private final float angleOf(Point point)
	{
		double centerX = bounds.getCenterX();
		double centerY = bounds.getCenterY();

		// Each offset is scaled by the other axis's size, so an ellipse is treated like a circle:
		// on bounds 200 wide and 100 tall, a point 100 right of center and a point 50 above it
		// both give lengths of 10000.
		double dx = (point.x - centerX) * bounds.getHeight();
		double dy = (point.y - centerY) * bounds.getWidth();
		double distance = Math.sqrt(dx * dx + dy * dy);

		dx /= distance;
		dy /= distance;

		// Negating turns y-down offsets into angles that grow toward the top, kept in 0 to 360; a
		// point straight above the center gives atan2 of -90, hence 90.
		float angle = (float) (-Math.atan2(dy, dx) * 180 / Math.PI);

		if (angle < 0)
		{
			angle += 360;
		}
		return angle;
	}
}
