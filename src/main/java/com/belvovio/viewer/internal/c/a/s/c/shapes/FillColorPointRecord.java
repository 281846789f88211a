/*
 * Parses record type 0x0F as a point in its first 8 bytes followed by a fill colour in the next 4.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

public final class FillColorPointRecord extends RecordBase
{
	Point origin;

	Color fillColor;

	@Override
	public void parse(byte[] buf, int start, int len) throws ViewerException, IOException
	{
		int offset = start;
		
		this.origin = ByteReader.readPoint(buf, offset); offset += 8;

		// The colour is the last field, so the offset is not advanced after it.
		this.fillColor = ByteReader.readColor(buf, offset);
	}

	@Override
	public int getType()
	{
		return 0x0F;
	}
}
