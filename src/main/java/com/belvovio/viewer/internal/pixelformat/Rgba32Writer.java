/*
 * Writes each pixel in red, green, blue, alpha order, reversing the layout Rgba32Reader reads.
 * 32-bit ARGB input becomes 8-bit samples and 64-bit input becomes big-endian 16-bit samples, with
 * the base class's state rollback around each call.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.RawDataProcessor;

/// <summary>
/// Rgba pixel sink.
/// </summary>
public class Rgba32Writer extends Abstract64Writer
{
	public Rgba32Writer(RawDataProcessor target)
	{
		super(target);
	}

	@Override
	protected byte[] toBytes(int[] input)
	{
		byte[] result = new byte[input.length * 4];
		for (int i = 0, j = 0; i < input.length; i++)
		{
			int p = input[i];
			// Alpha from bits 24 to 31 goes last, so 0x44112233 is written as 0x11, 0x22, 0x33,
			// 0x44.
			result[j + 3] = (byte)((p >> 24) & 0xFF);
			result[j + 0] = (byte)((p >> 16) & 0xFF);
			result[j + 1] = (byte)((p >> 8) & 0xFF);
			result[j + 2] = (byte)(p & 0xFF);

			j += 4;
		}

		return result;
	}

	@Override
	protected byte[] toBytes64(long[] input)
	{
		byte[] result = new byte[input.length * 4 * 2];
		int index = 0;

		for (long temp_long : input)
		{
			// The top 16-bit lane is alpha and lands at offsets 6 and 7, after the three color
			// samples.
			result[index + 6] = (byte) (int)((temp_long >> 56) & 0xff);
			result[index + 7] = (byte) (int)((temp_long >> 48) & 0xff);
			result[index + 0] = (byte) (int)((temp_long >> 40) & 0xff);
			result[index + 1] = (byte) (int)((temp_long >> 32) & 0xff);
			result[index + 2] = (byte) (int)((temp_long >> 24) & 0xff);
			result[index + 3] = (byte) (int)((temp_long >> 16) & 0xff);
			result[index + 4] = (byte) (int)((temp_long >> 8) & 0xff);
			result[index + 5] = (byte) (int)(temp_long & 0xff);
			index += 8;
		}

		return result;
	}
}
