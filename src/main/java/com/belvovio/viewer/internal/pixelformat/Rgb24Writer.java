/*
 * Writes each ARGB pixel as three bytes, red, green, blue, so the output is three times the input
 * length and alpha is discarded.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.RawDataProcessor;

/// <summary>
/// Rgb pixel sink.
/// </summary>
public class Rgb24Writer extends AbstractIntWriter
{

	public Rgb24Writer(RawDataProcessor target)
	{
		super(target);
	}

	@Override
	protected byte[] toBytes(int[] input)
	{
		byte[] result = new byte[input.length * 3];
		for (int i = 0, j = 0; i < input.length; i++)
		{
			int p = input[i];
			// The pixel 0x80112233 becomes 0x11, 0x22, 0x33.
			result[j] = (byte)((p >> 16) & 0xFF);
			result[j + 1] = (byte)((p >> 8) & 0xFF);
			result[j + 2] = (byte)(p & 0xFF);
			j += 3;
		}

		return result;
	}
}
