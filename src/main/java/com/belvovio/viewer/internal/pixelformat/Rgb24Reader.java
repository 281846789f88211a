/*
 * Builds opaque pixels from interleaved red, green and blue samples. It turns three bytes per
 * pixel into 32-bit ARGB for 8-bit data, and six bytes into 64-bit values with 16 bits per channel
 * for 16-bit data.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.png.stream.PngOptions2;

/// <summary>
/// Rgb pixel source.
/// </summary>
public class Rgb24Reader extends AbstractByteReader
{

	public Rgb24Reader(PixelProcessor sink, PngOptions2 format)
	{
		super(sink, format);
	}

	@Override
	protected int[] toInts(byte[] input)
	{
		int[] result = new int[input.length / 3];
		int inLen = input.length;
		for (int i = 0, j = 0; i < inLen; i += 3, j++)
		{
			// The bytes 0x11, 0x22, 0x33 become 0xFF112233.
			result[j] = 0xFF000000 | ((input[i] & 0xFF) << 16) | ((input[i + 1] & 0xFF) << 8) | (input[i + 2] & 0xFF);
		}

		return result;
	}

	@Override
	protected long[] toLongs(byte[] input)
	{
		int inLen = input.length;
		long[] result = new long[inLen / 6];
		int index = 0;

		for (int i = 0; i < inLen; i += 6)
		{
			long temp0 = ((input[i] & 0xffL) << 8) | (input[i + 1] & 0xffL);
			long temp1 = ((input[i + 2] & 0xffL) << 8) | (input[i + 3] & 0xffL);
			long temp2 = ((input[i + 4] & 0xffL) << 8) | (input[i + 5] & 0xffL);
			// Alpha is fixed at 0xFFFF, and each 16-bit sample is read big-endian, high byte
			// first.
			result[index++] = 0xffff000000000000L | (temp0 << 32) | (temp1 << 16) | temp2;
		}

		return result;
	}
}
