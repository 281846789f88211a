package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.Point;
import java.awt.geom.Arc2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** 
 Represents a record that draws an arc of a circle.

*/
public final class CircleArcRecord extends Record
{
	/** 
	 A Point specifying the x- and y-coordinates of the center of the circle.

	*/
	Point center;
	/** 
	 The radius of the circle, from the center to the edge.

	*/
	int radius;
	/** 
	 A value specifying the starting angle of the arc, in degrees.

	*/
	float startAngle;
	/** 
	 A value specifying the sweeping angle of the arc, in degrees.

	*/
	float sweepAngle;

	public CircleArcRecord()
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
		// Layout: an 8-byte center point, a 4-byte radius and two 4-byte floats, 20 bytes in all.
		this.center = ByteUtils.readPoint(bytes, index);
		index += 8;
		this.radius = ByteUtils.readInt(bytes, index);
		index += 4;
		ByteBuffer buffer = ByteBuffer.wrap(bytes, index, 8).order(ByteOrder.LITTLE_ENDIAN);
		this.startAngle = buffer.getFloat();
		this.sweepAngle = buffer.getFloat();
	}

	/** 
	 Gets the type of the record.

	*/
	@Override
	public int getType()
	{
		return 41;
	}

	/** 
	 Gets the total size of the data of the current record.

	*/
	@Override
	public int getDataSize()
	{
		// 8 + 4 + 8 bytes. This must match what readData consumes and writeTo produces.
		return 20;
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
		ByteUtils.writePoint(buffer, index, this.center);
		index += 8;
		ByteUtils.writeInt(buffer, index, this.radius);
		index += 4;
		// The angles are written little-endian, in the same order readData reads them.
		ByteBuffer byteData = ByteBuffer.wrap(buffer, index, 8).order(ByteOrder.LITTLE_ENDIAN);
		byteData.putFloat(this.startAngle);
		byteData.putFloat(this.sweepAngle);
		// This is the position just after the 20 data bytes.
		return index + 8;
	}

	/** 
	 Renders the current record with the specified device context.

	 @param context The device context.
	 @param image   The metafile.
	 @param index   The current record's index.
	*/
	@Override
	public void renderCore(MetafileContext context, Metafile2 image, int index) throws GraphicsException
	{
		// The bounding square has side 2 * radius and is centered on center. For example, center
		// (10,20) and radius 5 give x 5, y 15, width and height 10. OPEN leaves the arc ends
		// unjoined.
		context.drawShapePath(new Arc2D.Float((float)(center.x - radius), (float)(center.y - radius),
			(float)(radius * 2), (float)(radius * 2), startAngle, sweepAngle, Arc2D.OPEN));
	}
}
