/*
 * Packs ARGB pixels into two bytes each: a weighted gray level followed by the unchanged alpha
 * byte.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/// <summary>
/// Gray plus alpha pixel sink.
/// </summary>
public class GrayAlphaWriter extends AbstractIntWriter
{

	public GrayAlphaWriter(RawDataProcessor target)
	{
		super(target);
	}

	@Override
	protected byte[] toBytes(int[] input)
	{
		int l = input.length;
		byte[] result = new byte[l << 1];
		for (int i = 0, j = 0; i < l; i++, j += 2)
		{
			int p = input[i];
			int a = (p >> 24) & 0xFF;
			// The weights 0.21, 0.71 and 0.07 apply to red, green and blue, so a pixel of 100,
			// 100, 100 gives 99.0 before castToByte.
			result[j] = TypeHelper.castToByte(0.21 * ((p >> 16) & 0xFF) + 0.71 * ((p >> 8) & 0xFF) + 0.07 * (p & 0xFF));
			result[j + 1] = (byte)a;
		}

		return result;
	}
}
