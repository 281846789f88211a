package com.belvovio.viewer.internal.c.a.e.a.png;

import com.belvovio.viewer.internal.vendor.graphics.engine.system.io.SeekableStream;
import com.belvovio.viewer.internal.vendor.graphics.engine.images.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;

/**
 Represents a PNG output stream.
 */
public class PngOutputStream extends StreamSegment
{
	/**
	 Initializes a new instance of the {@link PngOutputStream} class.
	 *
	 @param s The base stream.
	 */
	public PngOutputStream(SeekableStream s)
	{
		super(s);
	}

	/**
	 Writes a 4-byte big-endian integer to this stream.
	 *
	 @param value The value to write.
	 */
	public void writeInt(long value)
	{
		byte[] buff = new byte[4];

		// Most significant byte first: 0x12345678 is written as 12 34 56 78. Each byte keeps only
		// its 8 bits after the shift.
		buff[0] = TypeHelper.toByte(TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(value, 10) >> 24, 10) & 0xFFL, 10), 10);
		buff[1] = TypeHelper.toByte(TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(value, 10) >> 16, 10) & 0xFFL, 10), 10);
		buff[2] = TypeHelper.toByte(TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(value, 10) >> 8, 10) & 0xFFL, 10), 10);
		buff[3] = TypeHelper.toByte(TypeHelper.convert(TypeHelper.convert(value, 10) & 0xFFL, 10), 10);

		writeBuffer(buff, 0, buff.length);
	}
}
