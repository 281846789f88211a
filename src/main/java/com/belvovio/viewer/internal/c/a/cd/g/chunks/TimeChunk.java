/*
 * Holds a timestamp and encodes it as an 11-byte body. The body starts with the four-byte tIME
 * type code and a two-byte year, then gives one byte each to month, day, hour, minute and second.
 */
package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.core.api.imaging.formats.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;

public class TimeChunk extends PngChunk2
{
	/**
	 * Set to a new DateTimeNow by the constructor, so encodeBody has a value even if setTime is
	 * never called.
	 */
	private DateTimeNow time;
		
	public TimeChunk()
	{
		this.time = new DateTimeNow();
	}
	public DateTimeNow getTime()
	{
		return time;
	}
	public void setTime(DateTimeNow time)
	{
		this.time = time;
	}

	@Override
	protected byte[] encodeBody()
	{
		byte[] body = new byte[11];
		// chunk type "tIME"
		ByteConverter2.writeUInt32(1950960965L, body, 0);
		// The mask keeps the low 16 bits, so only years from 0 to 65535 are written unchanged.
		ByteConverter2.writeUInt16(time.getYear() & 0xFFFF,  body, 4);
		body[6] = (byte) time.getMonth();
		body[7] = (byte) time.getDay();
		body[8] = (byte) time.getHour();
		body[9] = (byte) time.getMinute();
		body[10] = (byte)time.getSecond();
		return body;
	}
}
