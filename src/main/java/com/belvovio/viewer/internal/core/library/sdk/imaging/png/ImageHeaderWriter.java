/*
 * Wraps an AsyncStream in an OffsetStream and adds writeLong, which writes the low 32 bits of a
 * long as four bytes, most significant byte first.
 */
package com.belvovio.viewer.internal.core.library.sdk.imaging.png;

import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ImageHeaderWriter extends OffsetStream
{
	public ImageHeaderWriter(AsyncStream target)
	{
		super(target);
	}


	public void writeLong(long value)
	{
		byte[] data = new byte[4];

		// Each byte is the value shifted right by 24, 16, 8 or 0 and masked to 8 bits, so
		// 0x01020304 becomes 01 02 03 04 and any bits above 32 are dropped.
		data[0] = TypeUtil.toByte(TypeUtil.toLong(TypeUtil.toLong(TypeUtil.toLong(value, 10) >> 24, 10) & 0xffL, 10), 10);
		data[1] = TypeUtil.toByte(TypeUtil.toLong(TypeUtil.toLong(TypeUtil.toLong(value, 10) >> 16, 10) & 0xffL, 10), 10);
		data[2] = TypeUtil.toByte(TypeUtil.toLong(TypeUtil.toLong(TypeUtil.toLong(value, 10) >> 8, 10) & 0xffL, 10), 10);
		data[3] = TypeUtil.toByte(TypeUtil.toLong(TypeUtil.toLong(value, 10) & 0xffL, 10), 10);

		writeAt(data, 0, data.length);
	}
}
