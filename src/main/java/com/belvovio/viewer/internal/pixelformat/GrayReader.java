/*
 * Expands grayscale samples into opaque pixels, copying the gray level into all three color
 * channels. It reads one byte per pixel for 8-bit data and two big-endian bytes for 16-bit data.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.png.stream.PngOptions2;

/// <summary>
/// Grayscale pixel source.
/// </summary>
public class GrayReader extends AbstractByteReader
{

	public GrayReader(PixelProcessor sink, PngOptions2 format)
	{
		super(sink, format);
	}

	@Override
	protected int[] toInts(byte[] input)
	{
		int[] result = new int[input.length];
		for (int i = 0; i < input.length; i++)
			result[i] = 0xFF000000 | ((input[i] & 0xFF) << 16) | ((input[i] & 0xFF) << 8) | (input[i] & 0xFF);

		return result;
	}

	@Override
	protected long[] toLongs(byte[] input)
	{
		int inLen = input.length;
		long[] result = new long[inLen / 2];
		int index = 0;

		for (int i = 0; i < inLen; i += 2)
		{
			long temp0 = ((input[i] & 0xffL) << 8) | (input[i + 1] & 0xffL);
			// The bytes 0x12, 0x34 give 0xFFFF123412341234.
			result[index++] = 0xffff000000000000L | (temp0 << 32) | (temp0 << 16) | temp0;
		}

		return result;
	}
}
