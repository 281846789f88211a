package com.belvovio.viewer.internal.imaging.shared.core.common.zlib;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

/**
 * The class implementing a CRC-like operation on a sequence of bytes.
 */
public final class Adler32Checksum
{

	/**
	 * Performs a CRC-like operation on a string of bytes.
	 * @param adler The previous computed checksums value.
	 * @param data A byte array of the data to be checksummed.
	 * @param offset Offset in bytes from the start of the data array.
	 * @param length The amount of bytes to be checksummed.
	 * @return The updated checksum value.
	 */
	public static long updateAdler(long adler, byte[] data, int offset, int length)
	{
		// Without data the initial checksum 1 is returned, which is also the value to pass as
		// adler when starting a new checksum.
		if (data == null)
		{
			return 1;
		}
		long s1 = adler & 0xffff;
		long s2 = (adler >> 16) & 0xffff;
		int k;
		while (length > 0)
		{
			// 5552 is the largest block after which s2 still fits in 32 bits starting from values
			// below 65521, so the modulo is needed only once per block.
			k = length < 5552 ? length : 5552;
			length -= k;
			while (k >= 16)
			{
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				s1 += (data[offset++] & 0xff);
				s2 += s1;
				k -= 16;
			}
			if (k != 0)
			{
				do
				{
					s1 += (data[offset++] & 0xff);
					s2 += s1;
				}
				while (--k != 0);
			}
			s1 %= 65521L;
			s2 %= 65521L;
		}
		// s2 forms the high 16 bits and s1 the low 16 bits.
		return (s2 << 16 | s1);
	}

	/**
	 * Same computation, reading the bytes through the buffer's getByte.
	 */
	public static long updateAdler(long adler, ByteBuffer2 buffer, int offset, int length)
	{
		if (buffer == null)
		{
			return 1;
		}
		long s1 = adler & 0xffff;
		long s2 = (adler >> 16) & 0xffff;
		int k;
		while (length > 0)
		{
			k = length < 5552 ? length : 5552;
			length -= k;
			while (k >= 16)
			{
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				s1 += (buffer.getByte(offset++) & 0xff);
				s2 += s1;
				k -= 16;
			}
			if (k != 0)
			{
				do
				{
					s1 += (buffer.getByte(offset++) & 0xff);
					s2 += s1;
				}
				while (--k != 0);
			}
			s1 %= 65521L;
			s2 %= 65521L;
		}
		return (s2 << 16 | s1);
	}
}
