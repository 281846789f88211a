/*
 * Parses record type 0x35 as a point, a colour and a 32-bit integer weight laid out back to back:
 * 8 bytes for the point, 4 for the colour, then 4 for the weight.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

public final class ColorWeightPointRecord extends RecordBase
{
	Point origin;

	Color color;

	int weight;

	@Override
	public void parse(byte[] buf, int start, int len) throws ViewerException, IOException
	{
		int offset = start;
		
		this.origin = ByteReader.readPoint(buf, offset); offset += 8;

		this.color = ByteReader.readColor(buf, offset); offset += 4;
		
		// The weight is the last field, so the offset is not advanced after reading it.
		this.weight = ByteReader.readInt(buf, offset);
	}

	@Override
	public int getType()
	{
		return 0x35;
	}
}
