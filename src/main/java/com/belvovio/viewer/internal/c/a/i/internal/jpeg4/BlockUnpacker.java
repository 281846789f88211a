/*
 * Converts 8x8 coefficient blocks to and from shorter forms. A block that is nonzero only in its
 * first column packs to 8 values, and arrays can be trimmed of trailing zeros or zero-padded back
 * to a length.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.imaging.core.codecs.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;

public class BlockUnpacker
{
	public static boolean compressFirstColumn(short[] data, short[][] packed)
	{
		// Cleared first, so it is null whenever the input is null or is not 64 long.
		packed[0] = null;

		if (data == null)
		{
			throw new ArgumentNullException("data");
		}

		if (data.length != 64)
		{
			return false;
		}

		packed[0] = new short[8];
		for (int i = 0; i < 64; i++)
		{
			// Indices 0, 8, …, 56 are the first column of a row-major block; any other nonzero
			// value rejects the block.
			if (i % 8 == 0)
			{
				packed[0][i / 8] = data[i];
			}
			else
			{
				if (data[i] != 0)
				{
					return false;
				}
			}
		}

		return true;
	}

	public static boolean expandFirstColumn(short[] packed, short[][] data)
	{
		data[0] = null;

		if (packed == null)
		{
			throw new ArgumentNullException("packedData");
		}

		if (packed.length != 8)
		{
			return false;
		}

		data[0] = new short[64];
		for (int i = 0; i < 8; i++)
		{
			data[0][i * 8] = packed[i];
		}

		return true;
	}

	public static short[] trimTrailingZeros(short[] data)
	{
		if (data == null)
		{
			throw new ArgumentNullException("data");
		}

		short[] jpgdct = new short[0];

		if (data.length < 2)
		{
			if (data.length == 1)
			{
				jpgdct = new short[1];
				jpgdct[0] = data[0];
			}

			return jpgdct;
		}

		int dctCount = 0;

		// Index 0 is never trimmed, so {5,0,3,0,0} becomes {5,0,3} and an all-zero array keeps one
		// element.
		for (int i = data.length - 1; i != 0 && data[i] == 0; i--)
		{
			dctCount++;
		}

		jpgdct = new short[data.length - dctCount];

		System.arraycopy(data, 0, jpgdct, 0, jpgdct.length);

		return jpgdct;
	}

	public static short[] padToLength(short[] data, int length)
	{
		if (data == null)
		{
			throw new ArgumentNullException("data");
		}

		if (data.length > length)
		{
			throw new ImagingException("Data length is greater than unpacked length");
		}

		short[] unpacked = new short[length];
		// The tail beyond data.length stays zero.
		System.arraycopy(data, 0, unpacked, 0, data.length);

		return unpacked;
	}
}
