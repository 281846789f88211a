/*
 * Builds an 11-byte time chunk body from its DateTime field: the type tag, the year as a two-byte
 * big-endian value, then month, day, hour, minute and second as one byte each.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.DateTime;

/**
 * Represents the time chunk of the png file
 *
 */
public class TimeChunk extends Chunk
{
	/**
	 * The class has no way to replace this private field, so buildData always encodes the DateTime
	 * created here.
	 */
	private DateTime time = new DateTime();

	@Override
	protected byte[] buildData()
	{
		byte[] bytes = new byte[4 + 2 + 5];
		ByteConverter.writeUInt32(ChunkType.TIME, bytes, 0);
		ByteConverter.writeUInt16(TypeHelper.toInt(Integer.valueOf(time.getYear()), 9), bytes, 4);
		bytes[6] = TypeHelper.toByte(Integer.valueOf(time.getMonth()), 9);
		bytes[7] = TypeHelper.toByte(Integer.valueOf(time.getDay()), 9);
		bytes[8] = TypeHelper.toByte(Integer.valueOf(time.getHour()), 9);
		bytes[9] = TypeHelper.toByte(Integer.valueOf(time.getMinute()), 9);
		bytes[10] = TypeHelper.toByte(Integer.valueOf(time.getSecond()), 9);
		return bytes;
	}
}
