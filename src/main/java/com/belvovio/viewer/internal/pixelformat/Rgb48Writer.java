/*
 * Writes pixels as red, green, blue with no alpha. 32-bit input becomes three 8-bit samples and
 * 64-bit input becomes three big-endian 16-bit samples.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.RawDataProcessor;

public class Rgb48Writer extends Abstract64Writer
{

	public Rgb48Writer(RawDataProcessor target)
	{
		super(target);
	}

	@Override
	protected byte[] toBytes(int[] input)
	{
		byte[] result = new byte[input.length * 3];
		int index = 0;

		for (int temp_int : input)
		{
			result[index] = (byte)((temp_int >> 16) & 0xFF);
			result[index + 1] = (byte)((temp_int >> 8) & 0xFF);
			result[index + 2] = (byte)(temp_int & 0xFF);
			index += 3;
		}

		return result;
	}

	@Override
	protected byte[] toBytes64(long[] input)
	{
		// Each pixel takes six bytes, two per channel.
		byte[] result = new byte[input.length * 3 * 2];
		int index = 0;

		for (long temp_long : input)
		{
			// Starting at bit 40 skips the top 16 bits, so the alpha lane is dropped;
			// 0xFFFF111122223333 yields 11 11 22 22 33 33.
			result[index] = (byte)(int)((temp_long >> 40) & 0xff);
			result[index + 1] = (byte)(int)((temp_long >> 32) & 0xff);
			result[index + 2] = (byte)(int)((temp_long >> 24) & 0xff);
			result[index + 3] = (byte)(int)((temp_long >> 16) & 0xff);
			result[index + 4] = (byte)(int)((temp_long >> 8) & 0xff);
			result[index + 5] = (byte)(int)(temp_long & 0xff);
			index += 6;
		}

		return result;
	}
}
