/*
 * Unpacks gray-plus-alpha samples into pixels, copying the gray value into red, green and blue. It
 * reads two bytes per pixel for 8-bit data and four for 16-bit data.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.png.stream.PngOptions2;

/// <summary>
/// Gray plus alpha pixel source.
/// </summary>
public class GrayAlphaReader extends AbstractByteReader
{

	public GrayAlphaReader(PixelProcessor sink, PngOptions2 format)
	{
		super(sink, format);
	}

	@Override
	protected int[] toInts(byte[] input)
	{
		int[] result = new int[input.length >> 1];
		for (int i = 0, j = 0; i < input.length; i += 2, j++)
		{
			// Byte pairs are gray then alpha, so the bytes 0x80, 0xFF give 0xFF808080; input
			// length must be even.
			result[j] = ((input[i + 1] & 0xFF) << 24) | ((input[i] & 0xFF) << 16) | ((input[i] & 0xFF) << 8) | (input[i] & 0xFF);
		}

		return result;
	}

	@Override
	protected long[] toLongs(byte[] input)
	{
		int inLen = input.length;
		long[] result = new long[inLen / 4];
		int index = 0;

		for (int i = 0; i < inLen; i += 4)
		{
			// 16-bit gray sample followed by 16-bit alpha sample
			long temp0 = ((input[i] & 0xffL) << 8) | (input[i + 1] & 0xffL);
			long temp1 = ((input[i + 2] & 0xffL) << 8) | (input[i + 3] & 0xffL);
			// Alpha fills the top 16-bit lane and gray fills each of the three lanes below it.
			result[index++] = (temp1 << 48) | (temp0 << 32) | (temp0 << 16) | temp0;
		}

		return result;
	}
}
