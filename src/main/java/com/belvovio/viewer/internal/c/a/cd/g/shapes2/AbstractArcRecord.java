package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

/** 
 Base of records that describe an arc by a bounding rectangle and two radial points.

*/
public abstract class AbstractArcRecord extends Record
{
	/** 
	 A rectangle, specified in logical units. The rectangle bounds the ellipse the arc lies on.

	*/
	Rectangle bounds;
	/** 
	 A Point specifying the x- and y-coordinates of the arc's starting point. This point does not have to lie
	 exactly on the arc.

	*/
	Point startPoint;
	/** 
	 A Point specifying the x- and y-coordinates of the arc's ending point. This point does not have to lie
	 exactly on the arc.

	*/
	Point endPoint;

	public AbstractArcRecord()
	{
	}

	/** 
	 Reads the current record data from the specified buffer.

	 @param bytes The buffer to read from.
	 @param index The index of the record data to begin reading.
	 @param size  Not used here.
	*/
	@Override
	public void readData(byte[] bytes, int index, int size) throws GraphicsException, IOException
	{
		// Layout: a 16-byte rectangle and two 8-byte points, which is 32 bytes and matches
		// getDataSize.
		this.bounds = ByteUtils.readRectangle(bytes, index);
		index += 16;
		this.startPoint = ByteUtils.readPoint(bytes, index);
		index += 8;
		this.endPoint = ByteUtils.readPoint(bytes, index);
		index += 8;
	}

	/** 
	 Gets the total size of the data of the current record.

	*/
	@Override
	public int getDataSize()
	{
		return 32;
	}

	/** 
	 Writes the current record data to the specified buffer.

	 @param buffer The buffer, to which the record data is copied.
	 @param index  The index of the record to begin writting.
	 @return The index of the record after writting.
	*/
	@Override
	public int writeTo(byte[] buffer, int index)
	{
		ByteUtils.writeRectangle(buffer, index, this.bounds);
		index += 16;
		ByteUtils.writePoint(buffer, index, this.startPoint);
		index += 8;
		ByteUtils.writePoint(buffer, index, this.endPoint);
		return index + 8;
	}

	/**
	 * Builds an arc on bounds from the angles of the two points. Direction 2 gives a negative
	 * extent and any other value a positive one.
	 */
	protected final Arc2D.Float createArc(int direction, int closurePathType)
	{
		final float start = angleOf(startPoint);
		float end = angleOf(this.endPoint);
		// direction 2 sweeps the arc the other way round
		if (direction == 2)
		{
			// For example, start 30 and end 90 become end -270, so the extent is -300.
			if (end > start)
			{
				end -= 360F;
			}
		}
		else
		{
			// For example, start 300 and end 60 become end 420, so the extent is 120.
			if (end < start)
			{
				end += 360F;
			}
		}
		float extent = end - start;
		// When the start and end angles coincide, a full ellipse is drawn instead of nothing.
		if (Math.abs(extent) < 0.0001)
		{
			extent = 360F;
		}
		return new Arc2D.Float(this.bounds, start, extent, closurePathType);
	}

	/**
	 * Returns the angle of the point around the center of bounds, in degrees from 0 up to 360.
	 */
	private final float angleOf(Point point)
	{
		double center_x = this.bounds.getCenterX();
		double center_y = this.bounds.getCenterY();
		double dx = (point.x - center_x) * this.bounds.getHeight();
		double dy = (point.y - center_y) * this.bounds.getWidth();
		double len = Math.sqrt(dx * dx + dy * dy);
		// The sign is negated because y grows downward, so the angle runs counterclockwise on
		// screen. For example, with center (0,0), the point (0,-10) gives 90.
		float angle = (float)(-Math.atan2(dy / len, dx / len) * 180D / Math.PI);
		// Moves negative results from atan2 into the upper half of the range.
		if (angle < 0)
		{
			angle = angle + 360F;
		}
		return angle;
	}
}
