/*
 * Reads a centre point, a radius and two little-endian float angles from the record bytes, then
 * strokes the open circular arc they describe. parse must run before processBlock, because the
 * drawing uses only the fields that parse fills.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ArcEllipseRecord extends RecordBase
{
	Point origin;

    int radius;
    
	float startAngle;

	float sweepAngle;

	@Override
	public void parse(byte[] buf, int start, int len) throws ViewerException, IOException
	{
		int offset = start;

		this.origin = ByteReader.readPoint(buf, offset); offset += 8;
		
		this.radius = ByteReader.readInt(buf, offset); offset += 4;
		
		// Wrapping at offset sets the buffer's position there, so the two getFloat calls read
		// bytes offset to offset+7 in little-endian order.
		ByteBuffer bb = ByteBuffer.wrap(buf, offset, 8).order(ByteOrder.LITTLE_ENDIAN);

		this.startAngle = bb.getFloat();
		this.sweepAngle = bb.getFloat();
	}

	@Override
	public int getType()
	{
		return 0x29;
	}

	@Override
	public void processBlock(MetafileGraphics mg, Metafile2 wmf, int hndIndex) throws ViewerException
	{
		// The arc's bounding square is centred on origin with side 2*radius, so origin (10,20) and
		// radius 5 give the box x=5, y=15, width=height=10. Angles are in degrees, as Arc2D
		// expects.
		Arc2D.Float arc = new Arc2D.Float(
				this.origin.x - this.radius, this.origin.y - this.radius,
				this.radius * 2, this.radius * 2,
				this.startAngle, this.sweepAngle, Arc2D.OPEN
			);
		mg.draw(arc);
	}
}
