/*
 * Writes each 32-bit ARGB pixel as four bytes in red, green, blue, alpha order. This is the same
 * layout as Rgba32Writer's 8-bit output, but there is no 64-bit path.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.RawDataProcessor;

/// <summary>
/// Rgba pixel sink.
/// </summary>
public class RgbaOrderWriter extends AbstractIntWriter
{

	public RgbaOrderWriter(RawDataProcessor target)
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
			// Alpha is written at offset 3 although it is extracted first, so 0x44112233 becomes
			// 0x11, 0x22, 0x33, 0x44.
			result[j + 3] = (byte)((p >> 24) & 0xFF);
			result[j + 0] = (byte)((p >> 16) & 0xFF);
			result[j + 1] = (byte)((p >> 8) & 0xFF);
			result[j + 2] = (byte)(p & 0xFF);

			j += 4;
		}

		return result;
	}
}
