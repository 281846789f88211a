/*
 * Converts interleaved red, green, blue, alpha samples into pixels with alpha moved to the top.
 * Four bytes per pixel become 32-bit ARGB, or eight bytes of big-endian 16-bit samples become
 * 64-bit values.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.png.stream.PngOptions2;

/// <summary>
/// Rgba pixel source.
/// </summary>
public class Rgba32Reader extends AbstractByteReader
{

	public Rgba32Reader(PixelProcessor sink, PngOptions2 format)
	{
		super(sink, format);
	}

	@Override
	protected int[] toInts(byte[] input)
	{
		int[] result = new int[input.length / 4];
		for (int i = 0, j = 0; i < input.length; i += 4, j++)
		{
			// The bytes 0x11, 0x22, 0x33, 0x44 give 0x44112233.
			result[j] = ((input[i + 3] & 0xFF) << 24) | ((input[i] & 0xFF) << 16) | ((input[i + 1] & 0xFF) << 8) | (input[i + 2] & 0xFF);
		}

		return result;
	}

	@Override
	protected long[] toLongs(byte[] input)
	{
		int inLen = input.length;
		long[] result = new long[inLen / 8];
		int index = 0;

		for (int i = 0; i < inLen; i += 8)
		{
			long temp0 = ((input[i + 0] & 0xffL) << 8) | (input[i + 1] & 0xffL);
			long temp1 = ((input[i + 2] & 0xffL) << 8) | (input[i + 3] & 0xffL);
			long temp2 = ((input[i + 4] & 0xffL) << 8) | (input[i + 5] & 0xffL);
			long temp3 = ((input[i + 6] & 0xffL) << 8) | (input[i + 7] & 0xffL);

			// The fourth sample is alpha and moves to the top 16-bit lane, ahead of red, green and
			// blue.
			result[index++] = (temp3 << 48) | (temp0 << 32) | (temp1 << 16) | temp2;
		}
		return result;
	}
}
