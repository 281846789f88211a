/*
 * Parses a bounding rectangle, a count, two little-endian float scales and a counted list of
 * ExtTextRecord sub-records, then passes them all to mg.drawSubShapes with the metafile, the count
 * and the scales. The sub-records are parsed back to back, each starting where the previous one
 * ended, in the layout that the subclass's isCompact selects.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.drawing.style2.ExtTextRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import java.awt.Rectangle;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class SubShapeGroupBase extends RecordBase
{
	Rectangle bounds;

	int count;

	float scaleX;
	float scaleY;

	ExtTextRecord[] subShapes;

	@Override
	public void parse(byte[] buf, int start, int len) throws ViewerException, IOException
	{
		int offset = start;
		
		this.bounds = ByteReader.readRectangle(buf, offset); offset += 16;
		
		this.count = ByteReader.readInt(buf, offset); offset += 4;

		ByteBuffer bb = ByteBuffer.wrap(buf, offset, 8).order(ByteOrder.LITTLE_ENDIAN);

		this.scaleX = bb.getFloat();
		this.scaleY = bb.getFloat(); 
		offset += 8;
		
		int num = ByteReader.readInt(buf, offset); offset += 4;
		// The fixed header is 32 bytes (16 for the rectangle, 4 for the count, 8 for the scales, 4
		// for the list size); a negative size, or one above len-32, fails before the array is
		// allocated.
		if (num < 0 || num > len - 32)
		{
			throw new IOException("Error reading sub shapes");
		}
		
		this.subShapes = new ExtTextRecord[num];
		for (int i = 0; i < this.subShapes.length; i++)
		{
			this.subShapes[i] = new ExtTextRecord();
			// Each parse returns the bytes it consumed, so offset has to advance before the next
			// sub-record is read; a wrong byte count would misplace every sub-record after it.
			offset += this.subShapes[i].parse(buf, offset, -8, isCompact());
		}
	}

	/**
	 * Each subclass answers this to fix the layout used for every sub-record in the list.
	 */
	protected abstract boolean isCompact();
	
	@Override
	protected void processBlock(MetafileGraphics mg, Metafile2 wmf, int hndIndex) throws ViewerException
	{
		mg.drawSubShapes(wmf, this.subShapes, this.count, this.scaleX, this.scaleY);
	}
}
