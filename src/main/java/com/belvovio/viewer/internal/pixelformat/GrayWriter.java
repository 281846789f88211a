/*
 * Reduces each ARGB pixel to a single weighted gray byte and drops alpha.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/// <summary>
/// Grayscale pixel sink.
/// </summary>
public class GrayWriter extends AbstractIntWriter
{
	public GrayWriter(RawDataProcessor target)
	{
		super(target);
	}

	@Override
	protected byte[] toBytes(int[] input)
	{
		byte[] result = new byte[input.length];
		for (int i = 0; i < input.length; i++)
		{
			int p = input[i];
			// Red, green and blue weigh 0.21, 0.71 and 0.07; the alpha bits above the red byte are
			// ignored.
			result[i] = TypeHelper.castToByte(0.21 * ((p >> 16) & 0xFF) + 0.71 * ((p >> 8) & 0xFF) + 0.07 * (p & 0xFF));
		}

		return result;
	}
}
